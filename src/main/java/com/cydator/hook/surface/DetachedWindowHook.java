/*
 * Pine hook for GLSurfaceView.onDetachedFromWindow that keeps the view's GL thread object across a
 * detach. After the original method runs, it moves mGLThread into savedGLThread and nulls the
 * field. Before the next call, if a thread was saved, it puts that thread back and clears
 * mDetached first.
 */
package com.cydator.hook.surface;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Field;

import top.canyie.pine.Pine;

import com.cydator.hook.HookCallback;

public class DetachedWindowHook extends HookCallback {
    /**
     * installHooks creates a single instance, so this one field serves every GLSurfaceView; it
     * stays null until the first detach completes.
     */
    public Object savedGLThread = null;

    @SuppressLint("SoonBlockedPrivateApi")
    @Override
    public void beforeHook(Pine.CallFrame frame) throws IllegalAccessException, NoSuchFieldException {
        if (savedGLThread != null) {
            Field field = GLSurfaceView.class.getDeclaredField("mGLThread");
            field.setAccessible(true);
            field.set(frame.thisObject, savedGLThread);
            Field field2 = GLSurfaceView.class.getDeclaredField("mDetached");
            field2.setAccessible(true);
            field2.set(frame.thisObject, false);
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    @Override
    public void afterHook(Pine.CallFrame frame) {
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mGLThread");
            field.setAccessible(true);
            savedGLThread = field.get(frame.thisObject);
            field.set(frame.thisObject, null);
        } catch (Exception ex) {
            Log.d("iichen", "onDetachedFromWindow: " + ex.getMessage());
        }
    }
}
