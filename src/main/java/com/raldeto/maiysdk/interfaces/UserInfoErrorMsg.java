/*
 * A failed user info query: the server's non-OK answer code and message.
 */
package com.raldeto.maiysdk.interfaces;

public class UserInfoErrorMsg {
    public int code;
    public String msg;

    public UserInfoErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
