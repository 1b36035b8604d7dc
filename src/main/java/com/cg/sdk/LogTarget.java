package com.cg.sdk;

/**
 * Where log lines go. LogWriter is the one target: its messages reach LogWriter.handler.
 */
public interface LogTarget {
}
