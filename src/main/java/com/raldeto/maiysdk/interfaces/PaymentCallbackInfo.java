/*
 * Built by showPay from the answer's orderId and message; money is the amount string the game
 * passed in, not a value from the server.
 */
package com.raldeto.maiysdk.interfaces;

/** A paid order. */
public class PaymentCallbackInfo {
    public String orderId;
    public String money;
    public String msg;

    public PaymentCallbackInfo(String orderId, String money, String msg) {
        this.orderId = orderId;
        this.money = money;
        this.msg = msg;
    }
}
