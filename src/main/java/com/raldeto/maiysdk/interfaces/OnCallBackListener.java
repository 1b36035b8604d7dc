/*
 * A generic one-argument callback; MLMainNavAdapter passes the tapped tab's index as a boxed
 * Integer.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnCallBackListener {
    void callBack(Object object);
}
