/*
 * Appends log strings to numbered CSV files on whatever thread the handler's looper runs.
 * LogWriter only holds a handler, passed through Checks.compat.wrap. LogFileHandler gets each
 * message's text, finds the highest-numbered logs_N.csv in logDir, and appends to it while it is
 * under maxBytes; otherwise it writes to the next free number.
 */
package com.cg.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogWriter implements LogTarget {

    public final Handler handler;

    public LogWriter(Handler handler) {
        this.handler = Checks.compat.wrap(handler);
    }

    public static class LogFileHandler extends Handler {

        private static final String LOG_FILE_NAME = "logs";
        public final String logDir;
        /**
         * Size limit in bytes, checked before writing, so one large append can push a file past
         * it.
         */
        public final int maxBytes;

        public LogFileHandler(Looper looper, String logDir, int maxBytes) {
            super(Checks.compat.wrap(looper));
            this.logDir = Checks.compat.wrap(logDir);
            this.maxBytes = maxBytes;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message's obj must be a String; any other type throws ClassCastException here.
            String log = (String) msg.obj;
            int seq = 0;
            File logDir = new File(this.logDir);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            File logFile = new File(logDir, String.format("%s_%s.csv", LOG_FILE_NAME, seq));
            File validLogFile = null;

            // Probes logs_0, logs_1, … until a name is free. For example, with logs_0 and logs_1
            // present, it ends with logFile = logs_2 and validLogFile = logs_1.
            while (logFile.exists()) {
                seq++;
                validLogFile = logFile;
                logFile = new File(logDir, String.format("%s_%s.csv", LOG_FILE_NAME, seq));
            }

            // Keep appending to the newest existing file while it is below the size limit, otherwise start a new one
            if (validLogFile != null && validLogFile.length() < maxBytes) {
                logFile = validLogFile;
            }

            FileWriter fileWriter = null;
            try {
                // true opens in append mode, so earlier entries in a reused file are kept.
                fileWriter = new FileWriter(logFile, true);
                fileWriter.append(log);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException ignored) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException ignored2) {
                    }
                }
            }
        }
    }
}
