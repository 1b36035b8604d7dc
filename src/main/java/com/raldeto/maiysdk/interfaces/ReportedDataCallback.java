/*
 * A successful role report; message is the server's answer text as returned.
 */
package com.raldeto.maiysdk.interfaces;

public class ReportedDataCallback {
    public String message;

    public ReportedDataCallback(String message) {
        this.message = message;
    }
}
