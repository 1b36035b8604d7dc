/*
 * showPay sets code to the server's answer code on refusal, or to the parsed status otherwise.
 */
package com.raldeto.maiysdk.interfaces;

/** An order that is not paid (code is its pay status) or that the server refused. */
public class PaymentErrorMsg {
    public int code;
    public String msg;

    public PaymentErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
