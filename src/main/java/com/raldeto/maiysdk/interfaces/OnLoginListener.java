/*
 * Exactly one of these methods runs per showLogin call, on the calling thread.
 */
package com.raldeto.maiysdk.interfaces;

/** Answer of MaiySDKManager.showLogin. */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg loginErrorMsg);
}
