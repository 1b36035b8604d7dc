/*
 * Holds one screen-recording session's settings and links: a weak context, the state listener and
 * the file observer on the output. Defaults cover frame rate, bit rate, encoder and audio, and the
 * constructor reads the screen density. RecordResultReceiver reads listener and fileObserver from
 * the session, and RecursiveFileObserver casts its callback to RecordSession to reach
 * fileObserver.
 */
package com.cydator.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

public class RecordSession implements RecordSessionListener {

    public final WeakReference<Context> contextRef;         // 使用弱引用避免内存泄漏
    public final RecordStateListener listener;  // 录屏状态监听器
    public Intent projectionIntent;
    public int densityDpi;                                // 屏幕像素密度
    public int resultCode;
    public int resolution;
    public boolean audioEnabled = true;
    public int audioBitrate = 0;
    public int audioSamplingRate = 0;
    public String audioSource = "MIC";            // 音频录制源
    public String videoEncoder = "DEFAULT";                     // 视频编码器，默认为DEFAULT
    public boolean enableCustomSettings = false;            // 是否使用自定义设置，默认为false
    public String outputPath;
    public int frameRate = 30;                              // 录屏视频的帧率
    public int bitRate = 40000000;                          // 录屏视频的比特率（此处为40Mbps）
    /**
     * The constructor does not set this; RecordResultReceiver calls stopWatching on it, so it must
     * be assigned before an error result arrives.
     */
    public RecursiveFileObserver fileObserver;             // 文件观察者

    /**
     * densityDpi is set in the constructor. resolution and resultCode stay 0 until something assigns them.
     */
    public RecordSession(Context context, RecordStateListener recordStateListener) {
        // Because the reference is weak, every contextRef.get() caller must expect null once the
        // context is gone.
        this.contextRef = new WeakReference<>(context);
        this.listener = recordStateListener;

        // 读取屏幕密度
        loadDisplayDensity();
    }

    // 加载屏幕密度
    public final void loadDisplayDensity() {
        // Uses system-wide display metrics rather than the resources of the passed context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
    }


}
