/*
 * Pine hook for GLSurfaceView.onAttachedToWindow that, after the original method runs, sets the
 * view's private mDetached flag back to false by reflection.
 */
package com.cydator.hook.surface;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Field;

import top.canyie.pine.Pine;

import com.cydator.hook.HookCallback;

public class AttachedWindowHook extends HookCallback {
    @Override
    public void beforeHook(Pine.CallFrame frame) {
        // Do nothing
    }

    @SuppressLint("SoonBlockedPrivateApi")
    @Override
    public void afterHook(Pine.CallFrame frame) {
        try {
            Field declaredField = GLSurfaceView.class.getDeclaredField("mDetached");
            declaredField.setAccessible(true);
            // This runs after the original method, so it overrides whatever value
            // onAttachedToWindow left; a reflection failure, such as a missing field, is only
            // logged.
            declaredField.set(frame.thisObject, Boolean.FALSE);
        } catch (Exception ex) {
            Log.d("iichen", "onAttachedToWindow: ", ex);
        }
    }
}
