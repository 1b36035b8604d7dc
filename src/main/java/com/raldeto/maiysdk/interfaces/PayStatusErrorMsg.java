/*
 * A failed status query: the server's non-OK answer code and its message.
 */
package com.raldeto.maiysdk.interfaces;

public class PayStatusErrorMsg {
    public int code;
    public String msg;

    public PayStatusErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
