package com.cydator.bootstrap;

import com.cydator.hook.HookCallback;

import top.canyie.pine.Pine;

/**
 * Skips a WebView pause call: a result set before the call makes Pine return it instead of running
 * the method.
 */
public class WebPauseHook extends HookCallback {
    @Override
    public void beforeHook(Pine.CallFrame frame) {
        frame.setResult(null);
    }
}
