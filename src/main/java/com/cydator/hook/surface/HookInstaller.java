/*
 * Installs four Pine hooks: GLSurfaceView attach and detach, and Surface forceScopedDisconnect and
 * destroy, the last two each using its own SurfaceDestroyHook instance.
 */
package com.cydator.hook.surface;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import top.canyie.pine.Pine;

import com.cydator.hook.HookCallback;

public class HookInstaller {
    public static final List<HookCallback.RecordHolder> installedHooks = new ArrayList<>();

    public static void installHooks() {
        // All four installs share one try block, so if a lookup fails, the hooks after it are not
        // installed while the earlier ones stay in place.
        try {
            Pine.hook(Class.forName("android.opengl.GLSurfaceView").getDeclaredMethod("onAttachedToWindow"), new AttachedWindowHook());
            Pine.hook(Class.forName("android.opengl.GLSurfaceView").getDeclaredMethod("onDetachedFromWindow"), new DetachedWindowHook());
            Pine.hook(Class.forName("android.view.Surface").getDeclaredMethod("forceScopedDisconnect"), new SurfaceDestroyHook());
            Pine.hook(Class.forName("android.view.Surface").getDeclaredMethod("destroy"), new SurfaceDestroyHook());
        } catch (Exception ex) {
            Log.d("iichen", "hookGlSurfaceView: ", ex);
        }
    }
}
