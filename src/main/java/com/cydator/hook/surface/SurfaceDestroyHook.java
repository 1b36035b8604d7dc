/*
 * Pine hook that, after the hooked Surface method runs, logs the method and replaces its result
 * with 1.
 */
package com.cydator.hook.surface;

import android.util.Log;

import com.cydator.hook.HookCallback;

import top.canyie.pine.Pine;

public class SurfaceDestroyHook extends HookCallback {
    @Override
    public void beforeHook(Pine.CallFrame frame) {
        // Do nothing
    }

    @Override
    public void afterHook(Pine.CallFrame frame) {
        Log.d("iichen",">>>>>>>>>>>>>>beforeCall " + frame.method);
        frame.setResult(1);
    }
}
