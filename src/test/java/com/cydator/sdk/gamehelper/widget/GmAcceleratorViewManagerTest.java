/*
 * Robolectric tests for the accelerator dialog reached from the game box float view. setUp clears
 * the gadget loader's flag and path, the web hook flag, the accelerating flag and the recorded
 * Pine hooks, so each test starts with nothing loaded. It then starts SDKsActivity with its box
 * and removes any gadget library from the lib folder. open() taps the box, then the accelerator
 * tile, and returns the dialog's root view; the tests tap its switch and read its state label. One
 * test puts a built library in place and expects it loaded with two hooks, and the other leaves it
 * out.
 */
package com.cydator.sdk.gamehelper.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydator.gamebox.GameBoxDialog;
import com.cydator.gamebox.GameBoxFloatView;
import com.cydator.gamebox.GameBoxTest;
import com.cydator.sdk.gadget.GadgetManager;
import com.cydator.sdk.gadget.GadgetManagerTest;
import com.cydator.sdk.gamehelper.web.pine.WebPineHook;
import com.cydator.util.ViewUtils;
import com.raldeto.maiysdk.SDKsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import top.canyie.pine.Pine;

@RunWith(RobolectricTestRunner.class)
public class GmAcceleratorViewManagerTest {
    Activity game;
    GameBoxFloatView box;
    String abi;
    File gadget;

    @Before
    public void setUp() throws Exception {
        // These are static, so without the resets a library loaded or a hook installed by an
        // earlier test would carry into this one.
        GadgetManagerTest.set(GadgetManager.class, "isInit", false);
        GadgetManagerTest.set(GadgetManager.class, "loadSoPath", "");
        GadgetManagerTest.set(WebPineHook.class, "initialized", false);
        GmAcceleratorViewManager.getInstance().accelerating = false;
        Pine.hooks.clear();
        game = Robolectric.buildActivity(SDKsActivity.class).setup().get();
        box = GameBoxTest.box(game);
        abi = GadgetManager.inst().getRuntimeAbi();
        // an install's lib folder; Robolectric leaves nativeLibraryDir unset
        ApplicationInfo info = game.getApplicationContext().getApplicationInfo();
        info.nativeLibraryDir = new File(game.getFilesDir().getParentFile(), "lib").getPath();
        // Named after the runtime ABI, so on arm64-v8a this is libzpg_arm64-v8a.so in that lib
        // folder.
        gadget = new File(info.nativeLibraryDir, "libzpg_" + abi + ".so");
        // Deleted so the second test finds no library; where the file is already missing, delete
        // just returns false.
        gadget.delete();
    }

    /** Opens the box and taps its accelerator tile. */
    View open() {
        box.performClick();
        // The dialog's fragment transaction runs through the main looper, so it must be idled
        // before findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        GameBoxDialog d = (GameBoxDialog) game.getFragmentManager().findFragmentByTag("gameBox");
        click(d.rootView, "gamehelper_box_left_fl");
        // Opening the accelerator hides the box; closing the dialog shows it again, as the first
        // test checks.
        assertEquals(View.GONE, box.getVisibility());
        return ((GmAcceleratorViewManager.AccelerateDialog) game.getFragmentManager()
                .findFragmentByTag(GmAcceleratorViewManager.DIALOG_TAG)).rootView;
    }

    static void click(View root, String id) {
        ViewUtils.findView(id, root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String state(View root) {
        return ((TextView) ViewUtils.findView("gamehelper_accel_state", root)).getText().toString();
    }

    @Test
    public void switchingOnLoadsGadgetAndClosingBringsBoxBack() throws Exception {
        assertTrue(Arrays.asList("armeabi-v7a", "arm64-v8a", "x86", "x86_64").contains(abi));
        gadget.getParentFile().mkdirs();
        // Files.copy fails if the target already exists, which is why setUp deletes it; the source
        // path is relative to the working directory.
        Files.copy(Paths.get("target/native/libzpg.so"), gadget.toPath());
        View d = open();
        click(d, "gamehelper_accel_switch");
        assertEquals("加速已开启", state(d));
        assertEquals(2, Pine.hooks.size());
        // The library's canonical path showing in the process's memory maps proves it was really
        // loaded into this JVM.
        assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains(gadget.getCanonicalPath()));
        click(d, "gamehelper_accel_switch");
        assertEquals("加速已关闭", state(d));
        click(d, "gamehelper_accel_close");
        assertNull(game.getFragmentManager().findFragmentByTag(GmAcceleratorViewManager.DIALOG_TAG));
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void withoutGadgetNothingLoadsAndAccelerationStaysOff() {
        // apply() runs with the empty loadSoPath set in setUp, which the first log check expects
        // it to report.
        GadgetManager.apply();
        View d = open();
        click(d, "gamehelper_accel_switch");
        assertEquals("加速已关闭", state(d));
        assertTrue(Pine.hooks.isEmpty());
        assertTrue(logged("apply but loadSoPath is empty"));
        assertTrue(logged("why " + gadget.getPath() + " is not exists"));
    }

    static boolean logged(String msg) {
        // Whole messages under the GameHelper tag are compared, so a message with extra text does
        // not match.
        return ShadowLog.getLogsForTag("GameHelper").stream().anyMatch(l -> l.msg.equals(msg));
    }
}
