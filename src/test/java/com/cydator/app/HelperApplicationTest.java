/*
 * Checks that starting the test application registers HelperApplication with GmLifecycleUtils,
 * loads a config with all four switches set to 1, and turns the helper on. It then checks that the
 * game box is added to SDKsActivity but not to the splash activity, and that the game activity
 * becomes the tracked top activity.
 */
package com.cydator.app;

import static org.junit.Assert.*;

import com.cydator.floatbar.FloatBarManager;
import com.cydator.gamebox.GameBoxTest;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.state.AppState;
import com.cydator.state.GameConfig;
import com.game.protocol.ZWSplashActivity;
import com.raldeto.maiysdk.SDKsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperApplicationTest {

    @Test
    public void startLoadsSettingsAndShowsBoxOnGameActivityOnly() {
        // The same object Robolectric created, so the application was registered while it started.
        assertSame(RuntimeEnvironment.getApplication(), GmLifecycleUtils.getApplication());
        assertTrue(GmLifecycleUtils.getApplication() instanceof HelperApplication);
        GameConfig c = AppState.config;
        // The four switches are joined into one string, so a single assertion checks that each is
        // 1, and a failure shows which one differs.
        assertEquals("1111", "" + c.speedSwitch + c.pipSwitch + c.simulateClickSwitch + c.screenRecordSwitch);
        assertTrue(FloatBarManager.helperActive);

        // The splash activity is fully set up and still has no box.
        assertNull(GameBoxTest.box(Robolectric.buildActivity(ZWSplashActivity.class).setup().get()));
        SDKsActivity game = Robolectric.buildActivity(SDKsActivity.class).setup().get();
        assertNotNull(GameBoxTest.box(game));
        // Built after the splash activity, so it must be the one tracked as top.
        assertSame(game, GmLifecycleUtils.getTopActivity());
    }
}
