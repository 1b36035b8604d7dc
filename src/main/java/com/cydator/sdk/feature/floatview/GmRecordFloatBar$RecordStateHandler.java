package com.cydator.sdk.feature.floatview;

import android.view.View;

import com.cydator.recorder.RecordStateListener;
import com.cydator.util.ViewUtils;

import kotlin.jvm.internal.Ref;

/**
 * The record bar's side of a recording: RecordResultReceiver swaps its views and starts the tick
 * on start; onError shows the reason and puts the bar back to its start view.
 */
public class GmRecordFloatBar$RecordStateHandler implements RecordStateListener {

    public final View val$a;            // start view, hidden once recording runs
    public final View val$b;            // recording view, shown once recording runs
    public final Ref.LongRef val$c;     // when recording started (System.currentTimeMillis)
    public final View val$d;            // the view that posts the tick
    public final Runnable val$e;        // the tick that shows the elapsed time

    public GmRecordFloatBar$RecordStateHandler(View startView, View recordingView, Ref.LongRef startTime,
                                               View tickView, Runnable tick) {
        this.val$a = startView;
        this.val$b = recordingView;
        this.val$c = startTime;
        this.val$d = tickView;
        this.val$e = tick;
    }

    @Override
    public void onError(int code, String reason) {
        ViewUtils.showToast("录屏失败(" + code + "): " + reason);
        val$d.removeCallbacks(val$e);
        val$b.setVisibility(View.GONE);
        val$a.setVisibility(View.VISIBLE);
    }
}
