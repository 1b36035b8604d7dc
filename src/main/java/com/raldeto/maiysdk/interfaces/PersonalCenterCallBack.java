/*
 * Takes no arguments; MaiySDKManager.signOut calls it after the token is cleared and the centre is
 * closed.
 */
package com.raldeto.maiysdk.interfaces;

/** Registered through MaiySDKManager.logout; called when the user logs out in the personal centre. */
public interface PersonalCenterCallBack {
    void getCallBack();
}
