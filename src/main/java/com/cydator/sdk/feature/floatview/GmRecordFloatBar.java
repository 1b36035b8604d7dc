/*
 * The floating bar for a screen recording. The constructor inflates the bar, builds the
 * once-a-second tick and a RecordStateHandler sharing the same start time and tick, then prepares
 * window params. show adds the bar to the activity's window and registers it with FloatBarManager.
 * stop stops ScreenRecordService, cancels the tick, removes the bar and unregisters it. Whoever
 * receives the service's results drives the handler.
 */
package com.cydator.sdk.feature.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydator.floatbar.FloatBarManager;
import com.cydator.recorder.RecordStateListener;
import com.cydator.resource.ViewLoader;
import com.cydator.sdk.feature.record.ScreenRecordService;
import com.cydator.util.ViewUtils;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * The small bar that floats over the game while recording: a start view until the service reports
 * that recording runs, then the elapsed time; its stop control stops ScreenRecordService and
 * removes the bar.
 */
public class GmRecordFloatBar {

    public final Activity activity;
    public final View barView;
    public final TextView timeView;
    /**
     * A mutable box shared with RecordStateHandler, so the start time can be written there and
     * read by tick.
     */
    public final Ref.LongRef startTime = new Ref.LongRef();
    public final Runnable tick;
    /** A RecordStateHandler; the session reports to it. */
    public final RecordStateListener stateHandler;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params;

    public GmRecordFloatBar(Activity activity) {
        this.activity = activity;
        barView = ViewLoader.from(activity).load("gamehelper_record_float_bar");
        timeView = (TextView) ViewUtils.findView("gamehelper_record_bar_time", barView);
        // Shows elapsed time as minutes:seconds and reposts itself every second until removed. For
        // example, 125000 ms gives 125 s, shown as "02:05"; minutes past 99 take more digits.
        tick = new Runnable() {
            @Override
            public void run() {
                long seconds = (System.currentTimeMillis() - startTime.element) / 1000;
                timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                timeView.postDelayed(this, 1000);
            }
        };
        // The handler receives the bar's own views, the shared start time and tick, so it can
        // switch the bar without holding the bar.
        stateHandler = new RecordStateHandler(
                ViewUtils.findView("gamehelper_record_bar_start", barView),
                ViewUtils.findView("gamehelper_record_bar_recording", barView),
                startTime, timeView, tick);
        // The click helper takes a Kotlin function, which must return Unit.INSTANCE when written
        // in Java.
        ViewUtils.setClick(ViewUtils.findView("gamehelper_record_bar_stop", barView), v -> {
            stop();
            return Unit.INSTANCE;
        });
        windowManager = activity.getWindowManager();
        // An application window on the activity's token. It does not take focus, and touches
        // outside it pass through to the game.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Centred at the top, 8dp down.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = ViewUtils.dp(8f, activity);
    }

    /** Floats the bar over its activity and records where it shows. */
    public void show() {
        // addView throws if the bar is already added, so show pairs with exactly one stop.
        windowManager.addView(barView, params);
        FloatBarManager.screenRecordBarActivities.add(activity.getClass().getName());
        FloatBarManager.recordFloatBar = this;
    }

    /** Stops the recording service and takes the bar away. */
    public void stop() {
        // Stopping the service runs its onDestroy, which ends the recording and reports the file
        // before the bar disappears.
        activity.stopService(new Intent(activity, ScreenRecordService.class));
        timeView.removeCallbacks(tick);
        windowManager.removeView(barView);
        FloatBarManager.screenRecordBarActivities.remove(activity.getClass().getName());
        // Cleared only if it still points here, so a newer bar registered since is kept.
        if (FloatBarManager.recordFloatBar == this) {
            FloatBarManager.recordFloatBar = null;
        }
    }

    /**
     * The record bar's side of a recording: RecordResultReceiver swaps its views and starts the tick
     * on start; onError shows the reason and puts the bar back to its start view.
     */
    public static class RecordStateHandler implements RecordStateListener {

        public final View startView;            // hidden once recording runs
        public final View recordingView;        // shown once recording runs
        public final Ref.LongRef startTime;     // when recording started (System.currentTimeMillis)
        public final View tickView;             // the view that posts the tick
        public final Runnable tick;             // the tick that shows the elapsed time

        public RecordStateHandler(View startView, View recordingView, Ref.LongRef startTime,
                                  View tickView, Runnable tick) {
            this.startView = startView;
            this.recordingView = recordingView;
            this.startTime = startTime;
            this.tickView = tickView;
            this.tick = tick;
        }

        /**
         * Shows the code and reason, stops the clock and returns the bar to its start view. The
         * bar stays on screen until stop.
         */
        @Override
        public void onError(int code, String reason) {
            ViewUtils.showToast("录屏失败(" + code + "): " + reason);
            tickView.removeCallbacks(tick);
            recordingView.setVisibility(View.GONE);
            startView.setVisibility(View.VISIBLE);
        }
    }
}
