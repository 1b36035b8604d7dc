/*
 * Checks that WebPineHook.init does its work only once: with its initialized flag reset and the
 * hook list cleared, two calls leave exactly the WebView onPause and pauseTimers hooks, in that
 * order. The X5WebHook class is not present, and init logs the ClassNotFoundException under tag
 * "GameHelper" without throwing.
 */
package com.cydator.sdk.gamehelper.web.pine;

import static org.junit.Assert.*;

import android.webkit.WebView;

import com.cydator.sdk.gadget.GadgetManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

import top.canyie.pine.Pine;

@RunWith(RobolectricTestRunner.class)
public class WebPineHookTest {

    @Test
    public void initRunsOnceAndInstallsWebHooksWithoutX5WebHook() throws Exception {
        GadgetManagerTest.set(WebPineHook.class, "initialized", false);
        Pine.hooks.clear();
        WebPineHook.init();
        WebPineHook.init();
        assertEquals(Arrays.asList(WebView.class.getDeclaredMethod("onPause"), WebView.class.getDeclaredMethod("pauseTimers")),
                Pine.hooks.stream().map(h -> h.target).collect(Collectors.toList()));
        assertTrue(ShadowLog.getLogsForTag("GameHelper").stream()
                .anyMatch(l -> l.msg.contains("ClassNotFoundException: com.cydator.sdk.gamehelper.web.pine.x5.X5WebHook")));
    }
}
