package com.cydator.hook.surface;

import android.util.Log;

import com.cydator.hook.HookCallback;

import top.canyie.pine.Pine;

public class SurfaceDestroyHook extends HookCallback {
    @Override
    public void beforeHook(Pine.b frame) {
        // Do nothing
    }

    /**
     * All the work runs after the hooked method returns. beforeHook is left empty.
     */
    @Override
    public void afterHook(Pine.b frame) {
        Log.d("iichen",">>>>>>>>>>>>>>beforeCall " + frame.a);
        frame.a(1);
    }
}
