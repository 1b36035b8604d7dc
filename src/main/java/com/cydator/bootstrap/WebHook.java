package com.cydator.bootstrap;

import android.util.Log;

import com.cydator.log.Logger;

import top.canyie.pine.Pine;

/**
 * The system WebView's hooks for a web game (X5's belong to X5WebHook). As HookInstaller keeps a
 * GLSurfaceView rendering, these keep a web game running: the WebView's pause calls are skipped.
 */
public class WebHook {

    /**
     * Hooks install in order, as in HookInstaller: the first lookup that throws skips the later
     * ones, and the error is only logged.
     */
    public void init() {
        try {
            Pine.hook(Class.forName("android.webkit.WebView").getDeclaredMethod("onPause"), new WebPauseHook());
            Pine.hook(Class.forName("android.webkit.WebView").getDeclaredMethod("pauseTimers"), new WebPauseHook());
        } catch (Exception ex) {
            Logger.error("WebHook init: " + Log.getStackTraceString(ex));
        }
    }
}
