/*
 * Exercises the auto-click feature end to end inside a real SDKsActivity. setUp resets the static
 * config and registries, builds the activity, clears saved records and finds the box view among
 * the decor children. The helpers then chain together: panel opens the record panel from the box,
 * create taps its create button, and bar finds the floating bar window that results. Each step
 * idles the main looper, so fragment transactions and posted work have run before anything is
 * asserted.
 */
package com.cydator.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cydator.click.*;
import com.cydator.feature.autoclick.AutoClickRecordStore;
import com.cydator.filter.*;
import com.cydator.floatbar.FloatBarManager;
import com.cydator.model.*;
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener;
import com.cydator.sdk.feature.floatview.GmFloatBar;
import com.cydator.state.*;
import com.cydator.util.ViewUtils;
import com.raldeto.maiysdk.SDKsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoClickTest {
    Activity act;
    View box;

    @Before
    public void setUp() {
        // Replaced before the activity is built, so the activity reads this config and not one
        // left by an earlier test.
        AppState.config = new GameConfig(0, 0, 1, 0, null, null, null);
        // Static fields survive from one test to the next, so bars, the panel, configs and spot
        // views from a previous test are cleared here.
        FloatBarManager.floatBarActivities.clear();
        FloatBarManager.simulateClickPanel = null;
        ConfigRegistry.configsByPackage.clear();
        SpotViewRegistry.spotViews.clear();
        SpotViewRegistry.swipeSpotViews.clear();
        act = Robolectric.buildActivity(SDKsActivity.class).setup().get();
        // commit() writes at once, so every test starts with no saved records and the panel shows
        // its empty state.
        AutoClickRecordStore.prefs.edit().clear().commit();
        ViewGroup d = (ViewGroup) act.getWindow().getDecorView();
        // box ends up as the last direct child of the decor view that implements
        // GmtBoxViewListener.
        for (int i = 0; i < d.getChildCount(); i++)
            if (d.getChildAt(i) instanceof GmtBoxViewListener) box = d.getChildAt(i);
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static View v(View root, String name) { return ViewUtils.findView(name, root); }

    /**
     * Idles after the click, so dialogs and fragments the click opens or closes are already in
     * place.
     */
    static void click(View root, String name) { v(root, name).performClick(); idle(); }

    View frag(String tag) {
        // Advances 200 ms so delayed shows and fragment commits run, then returns the tagged
        // fragment's view, or null when no fragment has that tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Fragment f = act.getFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    View panel() {
        // Returns true only when the panel really opens; the first test shows it returns false
        // while a floating bar exists.
        assertTrue(FloatBarManager.showSimulateClickPanel(act, (GmtBoxViewListener) box));
        return frag("simulateClickPanel");
    }

    GmFloatBar bar() {
        // Only bars still attached count, so a closed bar that the window manager still lists is
        // not returned.
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews())
            if (w instanceof GmFloatBar && w.isAttachedToWindow()) return (GmFloatBar) w;
        return null;
    }

    GmFloatBar create() {
        click(panel(), "create");
        return bar();
    }

    @Test
    public void panelShowsEmptyStateAndCreateOpensOneBar() {
        // With no saved records the empty image shows and the list is gone.
        View p = panel();
        assertEquals(View.VISIBLE, v(p, "img_empty").getVisibility());
        assertEquals(View.GONE, v(p, "rv_record").getVisibility());
        click(p, "create");
        GmFloatBar bar = bar();
        assertNotNull(bar);
        // The bar's container is added to the activity's own decor view.
        assertSame(act.getWindow().getDecorView(), bar.getContainerView().getParent());
        // Creating a bar closes the panel.
        assertNull(frag("simulateClickPanel"));
        // The panel cannot be opened again while a bar is open.
        assertFalse(FloatBarManager.showSimulateClickPanel(act, (GmtBoxViewListener) box));
        click(bar, "float_close");
        box.setVisibility(View.GONE);
        panel();
        // Back on the panel's dialog brings back the box that was hidden before the panel opened.
        FloatBarManager.simulateClickPanel.getDialog().onBackPressed();
        idle();
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void addsEachSpotTypeAndDragMovesIt() {
        GmFloatBar bar = create();
        // Each add opens the type dialog, and the chosen type adds a spot, except long_click,
        // which waits for a time.
        for (String type : new String[]{"single", "double_click", "long_click", "slide_click"}) {
            click(bar, "float_add");
            click(frag("ClickTypeDialog"), type);
        }
        View time = frag("LongPressDialog");
        ((SeekBar) v(time, "seek_bar")).setProgress(3);
        click(time, "seek_ok");
        List<RecordBean> beans = bar.getConfig().getRecordBeanList();
        assertEquals(4, beans.size());
        // The long click is added last, once its time is confirmed, so the order is single 1,
        // double 2, slide 4, long 3.
        int[] types = {1, 2, 4, 3};
        for (int i = 0; i < 4; i++) assertEquals(types[i], beans.get(i).type);
        assertEquals(3000, beans.get(3).longTime);
        RecordBean swipe = beans.get(2);
        // Five tags: one each for single, double and long, and two for the swipe's start and end.
        assertEquals(5, bar.getConfig().getTagList().size());
        assertEquals(5, SpotViewRegistry.spotViews.size());
        assertNotNull(SpotViewRegistry.INSTANCE.getSwipeSpotView(swipe.tag));

        View end = SpotViewRegistry.INSTANCE.getSpotView(swipe.tag2);
        float x = swipe.endX, y = swipe.endY;
        // A drag from (5,5) to (35,25) moves the end spot by 30 and 20, so the record's endX and
        // endY grow by the same amounts.
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 35, 25, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 35, 25, 0));
        assertEquals(x + 30, swipe.endX, 0.01);
        assertEquals(y + 20, swipe.endY, 0.01);
        // The swipe view's end point follows the record.
        assertEquals(swipe.endX, SpotViewRegistry.INSTANCE.getSwipeSpotView(swipe.tag).endX, 0.01);
    }

    @Test
    public void playReplaysIntoGameViewAndStopEndsLoop() throws Exception {
        List<MotionEvent> got = new ArrayList<>();
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(new View(act) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                got.add(MotionEvent.obtain(e));
                return true;
            }
        });
        GmFloatBar bar = create();
        SpaceLinkerConfig config = bar.getConfig();
        click(bar, "float_play");
        // Play with no spots does not start.
        assertFalse(config.getPlaying());
        // These two calls give the config its records: index 0 is used below as a tap and index 1
        // as a swipe.
        ClickHandler.handleClick(config, act, 1);
        ShortcutHelper.createShortcut(config, act, null, null);
        click(bar, "float_speed");
        click(bar, "float_speed");
        // After two taps on speed the rate is 4.
        assertEquals(4f, RecordPlayer.speedRate, 0);
        click(bar, "float_play");
        assertTrue(config.getPlaying());
        ExecutorService first = RecordPlayer.executor;
        // Starting again replaces the executor; the first must then shut down within 3 s.
        RecordPlayer.INSTANCE.start(config);
        assertTrue(first.awaitTermination(3, TimeUnit.SECONDS));
        // Gives the replay time to send events before it is stopped.
        Thread.sleep(600);
        click(bar, "float_play");
        assertFalse(config.getPlaying());
        assertTrue(RecordPlayer.executor.awaitTermination(3, TimeUnit.SECONDS));
        idle();

        // Events land on the middle of a spot: its stored position plus half the spot size, e.g. a
        // size of 60 adds 30.
        float off = config.getSpotSize() / 2f;
        RecordBean tap = config.getRecordBeanList().get(0), swipe = config.getRecordBeanList().get(1);
        assertEquals(MotionEvent.ACTION_DOWN, got.get(0).getAction());
        assertEquals(tap.x + off, got.get(0).getX(), 0.01);
        assertEquals(tap.y + off, got.get(0).getY(), 0.01);
        boolean moved = false, swipeUp = false;
        for (MotionEvent e : got) {
            moved |= e.getAction() == MotionEvent.ACTION_MOVE;
            swipeUp |= e.getAction() == MotionEvent.ACTION_UP && Math.abs(e.getX() - swipe.endX - off) < 0.01;
        }
        assertTrue(moved && swipeUp);
        // After the stop, no more events arrive even after waiting and idling.
        int count = got.size();
        Thread.sleep(100);
        idle();
        assertEquals(count, got.size());
    }

    @Test
    public void saveRenameRunDeleteAndClose() {
        GmFloatBar bar = create();
        ClickHandler.handleClick(bar.getConfig(), act, 1);
        click(bar, "float_save");
        View name = frag("ScriptNameDialog");
        // With an empty name the dialog shows a toast and stays open.
        click(name, "save_ok");
        assertEquals("请输入脚本名称", ShadowToast.getTextOfLatestToast());
        assertNotNull(frag("ScriptNameDialog"));
        ((EditText) v(name, "et_input")).setText("s1");
        click(name, "save_ok");
        assertNull(frag("ScriptNameDialog"));
        // The saved record holds the one spot added above.
        assertEquals(1, AutoClickRecordStore.loadRecords().get(0).getList().size());

        box.setVisibility(View.GONE);
        // Closing the bar removes its window and container, clears the spot registry and brings
        // the box back.
        click(bar, "float_close");
        assertNull(bar());
        assertNull(bar.getContainerView().getParent());
        assertTrue(SpotViewRegistry.spotViews.isEmpty());
        assertFalse(FloatBarManager.hasFloatBar(act));
        assertEquals(View.VISIBLE, box.getVisibility());

        View p = panel();
        ListView list = (ListView) v(p, "rv_record");
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row is built through the adapter, as the list would build it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("s1", ((TextView) v(row, "tv_record_name")).getText().toString());
        click(row, "btn_rename");
        name = frag("ScriptNameDialog");
        // Rename reuses the name dialog with a different prompt.
        assertEquals("修改方案名称", ((TextView) v(name, "et_tip")).getText().toString());
        ((EditText) v(name, "et_input")).setText("s2");
        click(name, "save_ok");
        assertEquals("s2", AutoClickRecordStore.loadRecords().get(0).name);
        // The adapter's item is renamed as well as the stored record.
        assertEquals("s2", ((RecordList) list.getAdapter().getItem(0)).name);

        // Running a record opens a bar with its one spot and closes the panel.
        click(row, "btn_run");
        bar = bar();
        assertNotNull(bar);
        assertEquals(1, SpotViewRegistry.spotViews.size());
        assertNull(frag("simulateClickPanel"));
        click(bar, "float_close");

        list = (ListView) v(panel(), "rv_record");
        // Deleting the only record empties the store, and the open panel returns to its empty
        // state.
        click(list.getAdapter().getView(0, null, list), "btn_delete");
        assertTrue(AutoClickRecordStore.loadRecords().isEmpty());
        assertEquals(View.VISIBLE, v(frag("simulateClickPanel"), "img_empty").getVisibility());
    }
}
