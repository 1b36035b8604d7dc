/*
 * Robolectric tests for MLMainActivityPop, the full-screen panel the float ball opens over
 * SDKsActivity. start() writes the ML_IS_CHAT and ML_AGENT_FLAG meta data into the package
 * manager's record between create and start, so they are in place before the activity starts.
 * open() taps the ball and finds the popup among the decor view's children, where show() adds it,
 * and top() is the last fragment in mListFragment. The tests cover the ball's lifecycle, the tab
 * count, closing by a tap and around a rotation, the mine tab's login state, the switch arrow and
 * pages pushed over a tab.
 */
package com.raldeto.maiysdk.ui.activity;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.fragment.*;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MLMainActivityPopTest {
    ActivityController<SDKsActivity> c;
    SDKsActivity a;

    @After
    public void end() {
        c.pause().stop().destroy();
    }

    /** Starts the game screen with the SDK's settings (chat tab, agent flag). */
    void start(boolean chat, int flag) {
        Bundle meta = new Bundle();
        meta.putBoolean("ML_IS_CHAT", chat);
        meta.putInt("ML_AGENT_FLAG", flag);
        c = Robolectric.buildActivity(SDKsActivity.class).create();
        a = c.get();
        // The internal record is the one the package manager answers from, so later
        // getApplicationInfo calls return this meta data.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData = meta;
        c.start().resume().visible();
    }

    View view(String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    MLMainActivityPop open() {
        view("ml_float_ball").performClick();
        shadowOf(getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Returns the first popup child; a popup that has been closed is no longer a child of the
        // decor view.
        for (int i = 0; ; i++) if (decor.getChildAt(i) instanceof MLMainActivityPop) return (MLMainActivityPop) decor.getChildAt(i);
    }

    void tab(RecyclerView rv, int i) {
        // A holder exists only for positions the RecyclerView has laid out.
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    Fragment top(MLMainActivityPop p) {
        return p.mListFragment.get(p.mListFragment.size() - 1);
    }

    int drawable(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ballFollowsLifecycleAndOpensCentreOnFirstTab() {
        start(true, 0);
        assertEquals(VISIBLE, view("ml_float_ball").getVisibility());
        c.pause().stop();
        // Stopping the activity hides the ball; open() after the restart needs it back.
        assertEquals(GONE, view("ml_float_ball").getVisibility());
        c.restart().start().resume();
        MLMainActivityPop p = open();
        assertTrue(MaiySDKManager.getInstance(a).isOpen);
        // With the chat flag on there are 4 tabs, the first a chat team page; without it there are
        // 3.
        assertEquals(4, p.rv_nav.getAdapter().getItemCount());
        assertTrue(top(p) instanceof MLChatTeamFragment && top(p).isVisible());
        p.rl.performClick();
        assertNull(p.getParent());
        assertFalse(MaiySDKManager.getInstance(a).isOpen);
        // Cloned, since getRules returns the params' own array and a later change would show
        // through an uncloned reference.
        int[] closedRules = ((RelativeLayout.LayoutParams) p.ll.getLayoutParams()).getRules().clone();
        MLMainActivityPop closed = p;
        p = open();
        RuntimeEnvironment.setQualifiers("+land");
        // This tap closes the new popup before the configuration change reaches the activity.
        p.rl.performClick(); // a tap before the popup hears of the turn
        c.configurationChange();
        // Runs whatever the turn posted; popups that are already closed must not react to it.
        shadowOf(getMainLooper()).idle();
        // The earlier, closed popup's layout keeps its rules through the turn.
        assertArrayEquals(closedRules, ((RelativeLayout.LayoutParams) closed.ll.getLayoutParams()).getRules());
        assertNull(p.getParent());
        assertFalse(MaiySDKManager.getInstance(a).isOpen);
        // A popup can still be opened after the turn, and its switch arrow is found.
        assertNotNull(open().img_switch);
    }

    @Test
    public void tabsSwitchAndMineReloadsAndLogsOut() {
        start(false, 0);
        MLMainActivityPop p = open();
        assertEquals(3, p.rv_nav.getAdapter().getItemCount());
        assertTrue(top(p) instanceof MLMainActivityAndOpenServerFragment);
        tab(p.rv_nav, 2);
        MLMainMineFragment mine = (MLMainMineFragment) top(p);
        // Switching tabs hides the previous tab's fragment rather than removing it.
        assertTrue(mine.isVisible() && p.activityFragment.isHidden());
        // The selected tab's icon changes to its yellow variant.
        assertEquals(ResourceUtil.getMipapId(a, "ml_ic_mine_yellow"), drawable(p.rv_nav.getChildAt(2).findViewById(ResourceUtil.getId(a, "ml_img_nav"))));
        TextView info = (TextView) view("ml_tv_mine_info");
        assertEquals("用户未登录 (1001)", info.getText().toString());
        // Logs in through SDKsActivity's own button; the mine tab is then left and selected again
        // so its text is read after a fresh load.
        view("denglu").performClick();
        tab(p.rv_nav, 0);
        tab(p.rv_nav, 2);
        assertTrue(info.getText().toString().startsWith("altUsername: ml10001"));
        view("ml_tv_logout").performClick();
        // Logging out toasts a prompt to log in again and closes the popup.
        assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast());
        assertNull(p.getParent());
    }

    @Test
    @Config(qualifiers = "land")
    public void switchArrowMovesPanelAndPagesHideRails() {
        // Static state, set before start so the panel begins on the side the test expects, with
        // the left rail showing.
        BaseConstants.setPosition(false);
        start(true, 2);
        MLMainActivityPop p = open();
        assertEquals(VISIBLE, p.rv_navLeft.getVisibility());
        p.img_switch.performClick();
        assertEquals(VISIBLE, p.rv_navRight.getVisibility());
        assertEquals(GONE, p.rv_navLeft.getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p.ll.getLayoutParams();
        // The alignment changes only after the move animation: 0 at first, TRUE once animDuration
        // plus 100 ms has passed.
        assertEquals(0, lp.getRule(ALIGN_PARENT_RIGHT));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(BaseConstants.animDuration + 100));
        assertEquals(RelativeLayout.TRUE, lp.getRule(ALIGN_PARENT_RIGHT));
        assertEquals(ResourceUtil.getMipapId(a, "ml_ic_switch_left_red"), drawable(p.img_switch));
        Fragment tabPage = top(p), page = new Fragment();
        // A page added over a tab hides that tab's fragment and the nav rail.
        p.addFragment(page);
        shadowOf(getMainLooper()).idle();
        assertTrue(page.isAdded() && tabPage.isHidden());
        assertEquals(GONE, p.rv_navRight.getVisibility());
        // Removing the last page takes it out of the fragment manager and brings back the tab page
        // and the rail.
        p.removeLastFragment();
        shadowOf(getMainLooper()).idle();
        assertFalse(a.getFragmentManager().getFragments().contains(page));
        assertTrue(tabPage.isVisible());
        assertEquals(VISIBLE, p.rv_navRight.getVisibility());
    }
}
