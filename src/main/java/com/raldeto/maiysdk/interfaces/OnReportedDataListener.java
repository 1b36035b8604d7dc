/*
 * One method runs per report; both carry only the server's message, never its code.
 */
package com.raldeto.maiysdk.interfaces;

/** Answer of MaiySDKManager.setRoleDates. */
public interface OnReportedDataListener {
    void reporteSuccess(ReportedDataCallback reportedDataCallback);

    void reporteError(ReporteErrorMsg reporteErrorMsg);
}
