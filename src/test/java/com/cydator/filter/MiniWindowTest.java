/*
 * Exercises the mini window through the UI. A fake game view is placed first in the content frame,
 * the floating box's mini-window action opens PipDialog, and its start control moves the view into
 * an overlay window. ItemFilter.instance.config, parsed from JSON into PipConfig, chooses the pip
 * mode and the methods called by name on the game view when pausing and resuming. Pine.hooks
 * collects the method hooks installed, so tests can inspect and run them. ActivityController
 * lifecycle steps decide when the view is paused, resumed or returned, and setUp resets all the
 * static state so tests start alike.
 */
package com.cydator.filter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydator.dialog.PipDialog;
import com.cydator.gamebox.GameBoxDialog;
import com.cydator.gamebox.GameBoxFloatView;
import com.cydator.hook.HookCallback;
import com.cydator.model.PipConfig;
import com.cydator.state.AppState;
import com.cydator.util.ViewUtils;
import com.google.gson.Gson;
import com.raldeto.maiysdk.SDKsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import top.canyie.pine.Pine;

/** The mini window as a user reaches it: game screen, floating box, mini-window tile, PipDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
public class MiniWindowTest {
    /** A game render view that records what the helper calls on it by name. */
    public static class Game extends SurfaceView {
        /**
         * Calls are recorded in order, and level joins its arguments, so level(3, true) records
         * "level3true".
         */
        final List<String> calls = new ArrayList<>();
        public Game(Context c) { super(c); }
        /**
         * These are not overrides; the helper reaches them only through the method names given in
         * the config.
         */
        void onPause() { calls.add("onPause"); }
        void resume() { calls.add("resume"); }
        void level(int n, boolean hard) { calls.add("level" + n + hard); }
    }

    /**
     * A GL view with an empty renderer: setRenderer starts its GL thread, and pauses counts
     * onPause calls.
     */
    public static class Gl extends GLSurfaceView implements GLSurfaceView.Renderer {
        int pauses;
        public Gl(Context c) { super(c); setRenderer(this); }
        @Override public void onPause() { pauses++; super.onPause(); }
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
        public void onSurfaceChanged(GL10 gl, int w, int h) {}
        public void onDrawFrame(GL10 gl) {}
    }

    ActivityController<SDKsActivity> c;
    SDKsActivity game;
    ViewGroup content;

    @Before
    public void setUp() {
        // The hook list is static and only grows, so it is cleared to leave just the hooks that
        // this test installs.
        Pine.hooks.clear();
        ItemFilter.instance.config = new PipConfig();
        AppState.config.pipSwitch = 1;
        // Overlay permission is on by default; only the permission test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        c = Robolectric.buildActivity(SDKsActivity.class).setup();
        game = c.get();
        content = game.findViewById(android.R.id.content);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void config(String json) {
        ItemFilter.instance.config = new Gson().fromJson(json, PipConfig.class);
    }

    <T extends View> T play(T view, int height) {
        // Index 0 puts the game view first in the content frame, where the restore tests expect to
        // find it again.
        content.addView(view, 0, new FrameLayout.LayoutParams(MATCH_PARENT, height));
        idle();
        return view;
    }

    /** Box → mini-window tile → PipDialog → its start control. */
    void start() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof GameBoxFloatView) decor.getChildAt(i).performClick();
        idle();
        ((GameBoxDialog) game.getFragmentManager().findFragmentByTag("gameBox")).onPipClick();
        idle();
        PipDialog pip = (PipDialog) game.getFragmentManager().findFragmentByTag("pipDialog");
        ViewUtils.findView("gamehelper_pip_start", pip.rootView).performClick();
        idle();
    }

    /** The float window's root view around the game view. */
    static View window(View gameView) {
        // The game view sits in a container inside the window root, hence two steps up.
        return (View) gameView.getParent().getParent();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void withoutPermissionAsksWarnsOnRefusalAndAttachesOnGrant() {
        ShadowSettings.setCanDrawOverlays(false);
        Game g = play(new Game(game), MATCH_PARENT);
        start();
        // Declining the permission prompt brings a second dialog with the warning text.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("开启画中画需要相应悬浮窗权限，请打开后重试~", shadowOf(dialog()).getMessage());
        start();
        // Accepting opens the overlay-permission settings, and the game view stays in the content
        // frame meanwhile.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(game).getNextStartedActivity().getAction());
        assertSame(content, g.getParent());
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands for coming back from settings; now that permission is
        // granted, the window is attached and the task moved back.
        c.pause().resume();
        idle();
        assertNotNull(window(g).getParent());
        assertEquals(View.VISIBLE, ((View) g.getParent()).getVisibility());
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void startMovesGameViewToWindowAndNextStopResumesIt() {
        // Parameter types and arguments are split at semicolons and paired in order, giving
        // level(3, true).
        config("{invokeMethodsOnResume:[{invokeMethodName:level,"
                + "invokeMethodPramsType:'int;boolean',invokeMethodArgs:'3;true'}]}");
        Game g = play(new Game(game), MATCH_PARENT);
        start();
        View win = window(g);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) win.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, p.type);
        assertEquals(0, p.x);
        assertEquals(DisplayHelper.getScreenHeight(game) / 2, p.y);
        assertTrue(shadowOf(game).isTaskMovedToBack());
        assertEquals(View.VISIBLE, ((View) g.getParent()).getVisibility());
        assertNull(dialog()); // a window taller than 720 px gives no warning
        assertTrue(g.calls.isEmpty());
        // While the view is in the window, stopping the activity calls resume at once and runs the
        // configured method after a delay, as the 300 ms idle shows.
        c.pause().stop();
        assertEquals(Arrays.asList("resume"), g.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("resume", "level3true"), g.calls);
    }

    @Test
    public void returningRestoresWithoutPauseAndWindowRestorePauses() {
        // The unknown first method fails alone; the next one still runs.
        config("{invokeMethodsOnPause:[{invokeMethodName:nope},{invokeMethodName:level,"
                + "invokeMethodPramsType:'int;boolean',invokeMethodArgs:'1;false'}]}");
        Game g = play(new Game(game), MATCH_PARENT);
        // Kept so the restore can be shown to put back the very same layout params.
        ViewGroup.LayoutParams lp = g.getLayoutParams();
        start();
        // A pause and resume without a stop brings the view back to index 0 and calls none of the
        // pause methods.
        c.pause().resume();
        idle();
        assertEquals(0, content.indexOfChild(g));
        assertTrue(g.calls.isEmpty());

        start();
        View win = window(g);
        c.pause().stop();
        // Drops the calls made on stop so only those from the restore are checked.
        g.calls.clear();
        // The restore control removes the window and returns the view with its old params. It then
        // calls onPause and the configured level(1, false); the failing "nope" entry is skipped.
        ViewUtils.findView("gamehelper_window_restore", win).performClick();
        idle();
        assertNull(win.getParent());
        assertEquals(0, content.indexOfChild(g));
        assertSame(lp, g.getLayoutParams());
        assertEquals(Arrays.asList("onPause", "level1false"), g.calls);
    }

    @Test
    public void glViewIsPausedAndHooksKeepItsGlThreadAcrossDetach() throws Exception {
        Gl gl = play(new Gl(game), MATCH_PARENT);
        start();
        // Starting pauses the GL view exactly once before moving it.
        assertEquals(1, gl.pauses);
        assertNotNull(window(gl).getParent());
        List<String> hooked = new ArrayList<>();
        for (Pine.HookRecord r : Pine.hooks) hooked.add(r.target.getName());
        // The hooks are installed in this order, so index 0 is the attach hook and index 1 the
        // detach hook.
        assertEquals(Arrays.asList("onAttachedToWindow", "onDetachedFromWindow",
                "forceScopedDisconnect", "destroy"), hooked);

        HookCallback attach = Pine.hooks.get(0).callback, detach = Pine.hooks.get(1).callback;
        // Stands for a call of onDetachedFromWindow on gl, which the hook callbacks receive.
        Pine.CallFrame frame = new Pine.CallFrame(Pine.hooks.get(1).target, gl);
        Object thread = field("mGLThread").get(gl);
        assertNotNull(thread);
        // The detach after-hook empties mGLThread, and the before-hook puts the same thread back
        // and clears mDetached, so the GL thread survives the view moving between windows.
        detach.afterHook(frame);
        assertNull(field("mGLThread").get(gl));
        field("mDetached").set(gl, true);
        detach.beforeHook(frame);
        assertSame(thread, field("mGLThread").get(gl));
        assertEquals(false, field("mDetached").get(gl));
        field("mDetached").set(gl, true);
        // The attach after-hook also clears a set mDetached.
        attach.afterHook(frame);
        assertEquals(false, field("mDetached").get(gl));
    }

    static Field field(String name) throws Exception {
        // Reads GLSurfaceView's private fields by name, so the names must exist in the framework
        // class that Robolectric loads.
        Field f = GLSurfaceView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void otherPipModeToastsAndLowWindowWarnsAndConfirmReattaches() {
        // With mode 2 in the config, start only shows a toast and leaves the game view where it
        // was.
        config("{pipMode:[{pipMode:2}]}");
        Game g = play(new Game(game), 1000);
        start();
        assertEquals("当前游戏暂不支持小窗模式哦！", ShadowToast.getTextOfLatestToast());
        assertSame(content, g.getParent());

        ItemFilter.instance.config = new PipConfig();
        start(); // the window is 500 px tall
        // A window lower than 720 px asks for confirmation first, with a message starting with
        // this text.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("当前模式已不支持小窗模式"));
        // Taken before confirming, while it is still in the content frame.
        View gameRoot = content.getChildAt(0);
        press(AlertDialog.BUTTON_POSITIVE);
        // No render view is left on the screen: the content frame's root follows into the window.
        assertSame(g.getParent(), gameRoot.getParent());
    }
}
