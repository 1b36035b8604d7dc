package com.cydator.recorder;

/**
 * What a RecursiveFileObserver reports to: the recording session whose output folder it watches.
 */
public interface RecordSessionListener {
}
