/*
 * Built by showLogin from the answer's altUsername, logintime and sign fields; a field missing
 * from the map arrives as null.
 */
package com.raldeto.maiysdk.interfaces;

/** The signed-in account as the server hands it to the game: sign is the server's MD5 over username, appkey and logintime. */
public class LogincallBack {
    public String altUsername;
    public String logintime;
    public String sign;

    public LogincallBack(String altUsername, String logintime, String sign) {
        this.altUsername = altUsername;
        this.logintime = logintime;
        this.sign = sign;
    }
}
