/*
 * A failed role report; it holds only the server's message, and the answer code is not kept.
 */
package com.raldeto.maiysdk.interfaces;

public class ReporteErrorMsg {
    public String message;

    public ReporteErrorMsg(String message) {
        this.message = message;
    }
}
