/*
 * One method runs per showPay call; paymentError covers both refused and unpaid orders.
 */
package com.raldeto.maiysdk.interfaces;

/** Answer of MaiySDKManager.showPay. */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
