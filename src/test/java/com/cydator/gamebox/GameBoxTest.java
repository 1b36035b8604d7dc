/*
 * Tests the floating game box: clicking it hides the box and shows GameBoxDialog, tagged
 * "gameBox", with one tile for each feature switched on in AppState.config. Tiles are found by
 * resource entry name, and choosing one closes the dialog and opens that feature's fragment or
 * panel. setUp clears the static auto-click panel and finds the box once per test.
 */
package com.cydator.gamebox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydator.dialog.GuideDialogFragment;
import com.cydator.floatbar.FloatBarManager;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.cydator.sdk.gamehelper.widget.GmAcceleratorViewManager;
import com.cydator.state.AppState;
import com.cydator.state.GameConfig;
import com.cydator.util.ViewUtils;
import com.raldeto.maiysdk.SDKsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBoxTest {
    Activity game;
    FragmentManager fm;
    GameBoxFloatView box;

    /**
     * Returns the first floating box among the decor's direct children, or null; it is public and
     * static so other tests can use it.
     */
    public static GameBoxFloatView box(Activity a) {
        ViewGroup d = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < d.getChildCount(); i++)
            if (d.getChildAt(i) instanceof GameBoxFloatView) return (GameBoxFloatView) d.getChildAt(i);
        return null;
    }

    @Before
    public void setUp() {
        FloatBarManager.simulateClickPanel = null;
        game = Robolectric.buildActivity(SDKsActivity.class).setup().get();
        fm = game.getFragmentManager();
        box = box(game);
    }

    GameBoxDialog open() {
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, box.getVisibility());
        return (GameBoxDialog) fm.findFragmentByTag("gameBox");
    }

    /**
     * Walks the views depth first in child order, collecting TextViews whose id name ends in
     * "_tip", so the list follows the tiles' layout order.
     */
    static void tips(View v, List<String> out) {
        if (v instanceof TextView && v.getId() != View.NO_ID
                && v.getResources().getResourceEntryName(v.getId()).endsWith("_tip"))
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tips(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * row picks a child of the dialog root. Going by the test below, row 1 holds speed (left) and
     * auto-click (right), and row 2 holds pip (left) and record (right). Every tile click must
     * also close the box dialog.
     */
    void click(GameBoxDialog d, int row, String id) {
        ViewFinder.findView(((ViewGroup) d.rootView).getChildAt(row), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("gameBox"));
    }

    @Test
    public void boxOpensTilesPerSwitchAndCloses() {
        GameConfig c = AppState.config;
        String[] all = {"加速器", "连点器", "小窗模式", "游戏录屏"};
        // Each pass switches off the first off tiles: off = 2 leaves the pip and record tips, and
        // off = 4 leaves none.
        for (int off = 0; off <= 4; off++) {
            // switches go off in tile order: speed, auto-click, pip, record
            c.speedSwitch = off > 0 ? 0 : 1;
            c.simulateClickSwitch = off > 1 ? 0 : 1;
            c.pipSwitch = off > 2 ? 0 : 1;
            c.screenRecordSwitch = off > 3 ? 0 : 1;
            GameBoxDialog d = open();
            // The dialog's feature list stays the full enum, whichever switches are off.
            assertArrayEquals(GmtFeature.values(), GameBoxDialog.features);
            assertSame(box, d.anchor);
            List<String> shown = new ArrayList<>();
            tips(d.rootView, shown);
            assertEquals(Arrays.asList(all).subList(off, 4), shown);
            ViewFinder.findView(d.rootView, "gamehelper_box_close").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(fm.findFragmentByTag("gameBox"));
            assertEquals(View.VISIBLE, box.getVisibility());
        }
        // The back key also closes the dialog and shows the box again.
        open().getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void eachTileOpensItsFeature() {
        click(open(), 2, "gamehelper_box_left_fl");
        assertNotNull(fm.findFragmentByTag("pipDialog"));
        // The id is spelled as it is in the layout.
        click(open(), 2, "gamehelpe_rigth_fl");
        assertNotNull(fm.findFragmentByTag("screenRecordPanel"));
        click(open(), 1, "gamehelpe_rigth_fl");
        assertTrue(FloatBarManager.simulateClickPanel.isAdded());
        click(open(), 1, "gamehelper_box_left_fl");
        assertNotNull(fm.findFragmentByTag(GmAcceleratorViewManager.DIALOG_TAG));
    }

    @Test
    public void guideOpensFromAutoClickPanel() {
        click(open(), 1, "gamehelpe_rigth_fl");
        // The panel's guide control opens a "guide" fragment whose WebView loads
        // ViewUtils.guideUrl.
        ViewUtils.findView("guide", FloatBarManager.simulateClickPanel.rootView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GuideDialogFragment g = (GuideDialogFragment) fm.findFragmentByTag("guide");
        WebView web = (WebView) ViewUtils.findView("webview", g.guideView);
        assertEquals(ViewUtils.guideUrl, shadowOf(web).getLastLoadedUrl());
    }
}
