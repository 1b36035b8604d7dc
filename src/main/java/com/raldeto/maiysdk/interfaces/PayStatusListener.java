/*
 * One method runs per getPayStatus call; success gets the status parsed from the answer's text.
 */
package com.raldeto.maiysdk.interfaces;

/** Answer of MaiySDKManager.getPayStatus: 0 unpaid, 1 paid. */
public interface PayStatusListener {
    void getPayStatusSuccess(int payStstus);

    void getPayStatusError(PayStatusErrorMsg payStatusErrorMsg);
}
