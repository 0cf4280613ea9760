/*
 * Stand-in for the RecordView library (com.devlomi.record_view), which no package registry serves
 * (see RecordView). What the app hears while the driver records a voice clip.
 */
package com.devlomi.record_view;

public interface OnRecordListener {

    void onStart();

    void onCancel();

    /** The finger was lifted (or the time limit was reached) after recordTime milliseconds. */
    void onFinish(long recordTime, boolean limitReached);

    void onLessThanSecond();
}
