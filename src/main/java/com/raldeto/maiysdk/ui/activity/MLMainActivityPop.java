/*
 * Hosts a full-screen XPopup panel with a tab bar that swaps fragments in the activity's container
 * named fl. In landscape it also slides the panel between the screen's two sides. onCreate builds
 * the nav for the current orientation, opens the first tab, then runs onResume, which needs that
 * tab already in mListFragment. mListFragment is the shared state: setTabSelection, addFragment
 * and removeLastFragment keep its last element as the fragment on show, and switchNavUI and
 * onResume read it. The side lives in BaseConstants; a tap on img_switch flips it, slides the
 * panel in togglePosition and re-lays it out in switchUI, which a display rotation to 90 or 270
 * also triggers.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainActivityPop extends FullScreenPopupView implements View.OnClickListener {
    Activity activity;
    MLMainActivityAndOpenServerFragment activityFragment;
    /**
     * Time in milliseconds of the last accepted img_switch toggle; 0 lets the first tap through.
     */
    long clickTime = 0L;
    /**
     * Last tab position reported by a nav adapter, -1 until a tab is tapped; onCreate's opening of
     * tab 0 does not set it.
     */
    int index = -1;
    ImageView img_emptyGuide;
    ImageView img_switch;
    LinearLayout ll;
    MaiySDKManager maiySDKManager;
    MLMainMineFragment mineFragment;
    /**
     * Fragments added to the container, ordered so the last one is on screen: a reselected tab is
     * moved to the end and addFragment appends.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    DisplayManager.DisplayListener mDisplayListener;
    MLChatTeamFragment mlChatTeamFragment;
    MLWelfareFragment mlWelfareFragment;
    /**
     * Portrait tab bar; the landscape pair below is built instead when the popup is laid out
     * sideways, so only one set is non-null.
     */
    MLMainNavAdapter navAdapter;
    MLMainNavAdapter navAdapterLeft;
    MLMainNavAdapter navAdapterRight;
    RelativeLayout rl;
    RecyclerView rv_nav;
    RecyclerView rv_navLeft;
    RecyclerView rv_navRight;
    /**
     * Reused by every method that changes fragments; each one begins a fresh transaction before
     * use, since a committed transaction cannot be committed again.
     */
    FragmentTransaction transaction;

    public MLMainActivityPop(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected int getImplLayoutId() {
        // Looks the layout up by the name ml_activity_main through ResourceUtil instead of a
        // generated R constant.
        return ResourceUtil.getLayoutId(activity, "ml_activity_main");
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initEvent();
        // Tab 0 must be opened before onResume, which shows mListFragment's last entry and would
        // fail on an empty list.
        setTabSelection(0);
        // Called directly here; this onResume is the class's own method, not an override.
        onResume();
    }

    protected void onResume() {
        // Marks the panel open on the shared SDK manager.
        this.maiySDKManager.isOpen = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the panel is placed on the side saved in BaseConstants before the top
            // fragment is shown.
            switchUI();
        }
        this.transaction = this.activity.getFragmentManager().beginTransaction();
        // Shows the top of mListFragment, which, when called from onCreate, is the tab that
        // setTabSelection(0) just opened.
        this.transaction.show(this.mListFragment.get(this.mListFragment.size() - 1));
        this.transaction.commit();
        Log.i("---mfp---", "主界面 onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing here rebuilds the nav; it only logs 2 for landscape or 1 for portrait before
        // passing on to the popup base class.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("mfp - MLMainActivity", String.valueOf(2));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("mfp  -MLMainActivity", String.valueOf(1));
        }
        super.onConfigurationChanged(newConfig);
    }

    public void initView() {
        // Shared SDK manager, later marked open in onResume.
        this.maiySDKManager = MaiySDKManager.getInstance(this.activity);
        this.img_emptyGuide = (ImageView) findViewById(ResourceUtil.getId(this.activity, "img_emptyGuide"));
        this.rl = (RelativeLayout) findViewById(ResourceUtil.getId(this.activity, "rl"));
        this.ll = (LinearLayout) findViewById(ResourceUtil.getId(this.activity, "ll"));
        // In landscape only img_switch and the two side rails are looked up, leaving rv_nav null.
        // In portrait only rv_nav is looked up, leaving img_switch and the rails null.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.img_switch = (ImageView) findViewById(ResourceUtil.getId(this.activity, "img_switch"));
            this.rv_navLeft = (RecyclerView) findViewById(ResourceUtil.getId(this.activity, "rv_navLeft"));
            this.rv_navRight = (RecyclerView) findViewById(ResourceUtil.getId(this.activity, "rv_navRight"));
            // Landscape uses two vertical rails, one per screen side, instead of the single grid
            // bar.
            initNavLand();
            return;
        }
        this.rv_nav = (RecyclerView) findViewById(ResourceUtil.getId(this.activity, "rv_nav"));
        initNav();
    }

    private void initEvent() {
        // rl handles tap-to-close in onClick; ll gets a listener too, which makes it clickable, so
        // taps on ll are consumed by it and match no branch of onClick.
        this.rl.setOnClickListener(this);
        this.ll.setOnClickListener(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // img_switch is found only on the landscape path of initView, so it is wired only
            // then.
            this.img_switch.setOnClickListener(this);
        }
        this.mDisplayListener = new DisplayManager.DisplayListener() {
            public void onDisplayAdded(int displayId) {
            }

            public void onDisplayRemoved(int displayId) {
            }

            public void onDisplayChanged(int displayId) {
                // The layout is reapplied when the display turns to either landscape side; the
                // other rotations are ignored.
                int angle = ((WindowManager) MLMainActivityPop.this.activity.getSystemService("window")).getDefaultDisplay().getRotation();
                if (angle != Surface.ROTATION_90) {
                    if (angle == Surface.ROTATION_270) {
                        MLMainActivityPop.this.switchUI();
                        return;
                    }
                    return;
                }
                MLMainActivityPop.this.switchUI();
            }
        };
        ((DisplayManager) this.activity.getSystemService("display")).registerDisplayListener(mDisplayListener, new Handler());
    }

    /** The popup is closed or its activity gone: the display listener goes with it. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((DisplayManager) this.activity.getSystemService("display")).unregisterDisplayListener(this.mDisplayListener);
    }

    private void initNavLand() {
        // Tab order fixes the index each tab reports: with chat on, chat 0, activity 1, welfare 2,
        // mine 3; without it, activity 0, welfare 1, mine 2. setTabSelection decodes the index
        // with the same ischat test.
        List<MainNavBean> mListNav = new ArrayList<>();
        // num is the tab count, 3 or 4, handed to each adapter.
        int num = 3;
        if (DataUtil.ischat(getActivity())) {
            mListNav.add(new MainNavBean("群聊", ResourceUtil.getMipapId(this.activity, "ml_ic_chat_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_chat_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_chat_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_chat_red")));
            num = 4;
        }
        mListNav.add(new MainNavBean("活动", ResourceUtil.getMipapId(this.activity, "ml_ic_activity_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_activity_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_activity_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_activity_red")));
        mListNav.add(new MainNavBean("福利", ResourceUtil.getMipapId(this.activity, "ml_ic_gift_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_gift_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_gift_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_gift_red")));
        mListNav.add(new MainNavBean("我的", ResourceUtil.getMipapId(this.activity, "ml_ic_mine_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_mine_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_mine_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_mine_red")));
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this.activity);
        // The rail stacks its tabs top to bottom.
        leftLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.rv_navLeft.setLayoutManager(leftLayoutManager);
        // Both rails share one list, and a tap on either updates the selection in both adapters,
        // so the hidden rail already marks the right tab when the panel changes side.
        this.navAdapterLeft = new MLMainNavAdapter(this.activity, mListNav, true, num, new OnCallBackListener() {
            public void callBack(Object object) {
                MLMainActivityPop.this.index = (Integer) object;
                MLMainActivityPop.this.navAdapterRight.updata(MLMainActivityPop.this.index);
                MLMainActivityPop.this.navAdapterLeft.updata(MLMainActivityPop.this.index);
                MLMainActivityPop.this.setTabSelection(MLMainActivityPop.this.index);
            }
        });
        this.rv_navLeft.setAdapter(this.navAdapterLeft);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this.activity);
        rightLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.rv_navRight.setLayoutManager(rightLayoutManager);
        // Same callback as the left rail, so it makes no difference which rail the tap came from.
        this.navAdapterRight = new MLMainNavAdapter(this.activity, mListNav, true, num, new OnCallBackListener() {
            public void callBack(Object object) {
                MLMainActivityPop.this.index = (Integer) object;
                MLMainActivityPop.this.navAdapterRight.updata(MLMainActivityPop.this.index);
                MLMainActivityPop.this.navAdapterLeft.updata(MLMainActivityPop.this.index);
                MLMainActivityPop.this.setTabSelection(MLMainActivityPop.this.index);
            }
        });
        this.rv_navRight.setAdapter(this.navAdapterRight);
    }

    private void initNav() {
        List<MainNavBean> mListNav = new ArrayList<>();
        // Same tab list as initNavLand, so tab indices mean the same in both orientations.
        int num = 3;
        if (DataUtil.ischat(getActivity())) {
            mListNav.add(new MainNavBean("群聊", ResourceUtil.getMipapId(this.activity, "ml_ic_chat_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_chat_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_chat_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_chat_red")));
            num = 4;
        }
        mListNav.add(new MainNavBean("活动", ResourceUtil.getMipapId(this.activity, "ml_ic_activity_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_activity_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_activity_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_activity_red")));
        mListNav.add(new MainNavBean("福利", ResourceUtil.getMipapId(this.activity, "ml_ic_gift_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_gift_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_gift_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_gift_red")));
        mListNav.add(new MainNavBean("我的", ResourceUtil.getMipapId(this.activity, "ml_ic_mine_gray"), ResourceUtil.getMipapId(this.activity, "ml_ic_mine_yellow"), ResourceUtil.getMipapId(this.activity, "ml_ic_mine_blue"), ResourceUtil.getMipapId(this.activity, "ml_ic_mine_red")));
        // num columns for num tabs puts every tab in one row, e.g. 4 columns and 4 tabs when chat
        // is on.
        GridLayoutManager glm = new GridLayoutManager(this.activity, num);
        glm.setOrientation(RecyclerView.VERTICAL);
        this.rv_nav.setLayoutManager(glm);
        // Only this one adapter exists in portrait, so only it is updated on a tap.
        this.navAdapter = new MLMainNavAdapter(this.activity, mListNav, false, num, new OnCallBackListener() {
            public void callBack(Object object) {
                MLMainActivityPop.this.index = (Integer) object;
                MLMainActivityPop.this.navAdapter.updata(MLMainActivityPop.this.index);
                MLMainActivityPop.this.setTabSelection(MLMainActivityPop.this.index);
            }
        });
        this.rv_nav.setAdapter(this.navAdapter);
    }

    /**
     * Hides every tracked fragment, then shows or creates the one for index and moves it to the
     * end of mListFragment. Example with chat off: setTabSelection(0) gives [activity]; (2) gives
     * [activity, mine]; (0) again gives [mine, activity] with activity shown. An index with no
     * case hides everything and shows nothing. Each tab fragment is created once and then kept in
     * its field.
     */
    public void setTabSelection(int index) {
        hideFragments();
        this.transaction = this.activity.getFragmentManager().beginTransaction();
        // ischat is read afresh here, so the index must come from a nav list built while ischat
        // gave the same answer.
        if (DataUtil.ischat(getActivity())) {
            switch (index) {
                case 0:
                    if (this.mlChatTeamFragment != null) {
                        this.transaction.show(this.mlChatTeamFragment);
                        // Removing and re-adding moves an existing fragment to the end, so it
                        // appears only once and the list's last entry is the shown tab.
                        this.mListFragment.remove(this.mlChatTeamFragment);
                        this.mListFragment.add(this.mlChatTeamFragment);
                        break;
                    } else {
                        this.mlChatTeamFragment = new MLChatTeamFragment();
                        // First visit: the fragment is added to the container fl, which also shows
                        // it.
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.mlChatTeamFragment);
                        this.mListFragment.add(this.mlChatTeamFragment);
                        break;
                    }
                case 1:
                    if (this.activityFragment != null) {
                        this.transaction.show(this.activityFragment);
                        this.mListFragment.remove(this.activityFragment);
                        this.mListFragment.add(this.activityFragment);
                        break;
                    } else {
                        this.activityFragment = new MLMainActivityAndOpenServerFragment();
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.activityFragment);
                        this.mListFragment.add(this.activityFragment);
                        break;
                    }
                case 2:
                    if (this.mlWelfareFragment != null) {
                        this.transaction.show(this.mlWelfareFragment);
                        this.mListFragment.remove(this.mlWelfareFragment);
                        this.mListFragment.add(this.mlWelfareFragment);
                        break;
                    } else {
                        this.mlWelfareFragment = new MLWelfareFragment();
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.mlWelfareFragment);
                        this.mListFragment.add(this.mlWelfareFragment);
                        break;
                    }
                case 3:
                    if (this.mineFragment != null) {
                        this.transaction.show(this.mineFragment);
                        // Only a reselected mine tab is asked to reload its data; the other tabs
                        // are shown as they were.
                        this.mineFragment.requestData();
                        this.mListFragment.remove(this.mineFragment);
                        this.mListFragment.add(this.mineFragment);
                        break;
                    } else {
                        this.mineFragment = new MLMainMineFragment();
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.mineFragment);
                        this.mListFragment.add(this.mineFragment);
                        break;
                    }
            }
        } else {
            // Without chat every index shifts down by one: 0 activity, 1 welfare, 2 mine.
            switch (index) {
                case 0:
                    if (this.activityFragment != null) {
                        this.transaction.show(this.activityFragment);
                        this.mListFragment.remove(this.activityFragment);
                        this.mListFragment.add(this.activityFragment);
                        break;
                    } else {
                        this.activityFragment = new MLMainActivityAndOpenServerFragment();
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.activityFragment);
                        this.mListFragment.add(this.activityFragment);
                        break;
                    }
                case 1:
                    if (this.mlWelfareFragment != null) {
                        this.transaction.show(this.mlWelfareFragment);
                        this.mListFragment.remove(this.mlWelfareFragment);
                        this.mListFragment.add(this.mlWelfareFragment);
                        break;
                    } else {
                        this.mlWelfareFragment = new MLWelfareFragment();
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.mlWelfareFragment);
                        this.mListFragment.add(this.mlWelfareFragment);
                        break;
                    }
                case 2:
                    if (this.mineFragment != null) {
                        this.transaction.show(this.mineFragment);
                        this.mineFragment.requestData();
                        this.mListFragment.remove(this.mineFragment);
                        this.mListFragment.add(this.mineFragment);
                        break;
                    } else {
                        this.mineFragment = new MLMainMineFragment();
                        this.transaction.add(ResourceUtil.getId(this.activity, "fl"), this.mineFragment);
                        this.mListFragment.add(this.mineFragment);
                        break;
                    }
            }
        }
        // One commit covers the show or add; the hides were already committed one by one in
        // hideFragments.
        this.transaction.commit();
        this.rl.requestFocus();
        // Gives rl focus and raises it above its siblings after the fragment change.
        this.rl.bringToFront();
    }

    private void hideFragments() {
        // Commits a separate hide transaction per fragment, leaving transaction pointing at a
        // committed one, so each caller begins a new transaction afterwards. An empty list commits
        // nothing.
        for (Fragment fragment : this.mListFragment) {
            this.transaction = this.activity.getFragmentManager().beginTransaction();
            this.transaction.hide(fragment).commit();
        }
    }

    /**
     * Called after the side flag has been flipped: slides ll by the screen width minus 360dp, to
     * the right when getPosition is true and to the left when false. For example, with a 2400 px
     * screen where 360dp is 1080 px, toX is 1320 or -1320.
     */
    private void togglePosition() {
        int fromX = 0;
        int toX;
        if (BaseConstants.getPosition()) {
            toX = DisplayUtil.getScreenWidth(this.activity) - DisplayUtil.dip2px(360.0f, this.activity);
        } else {
            toX = -(DisplayUtil.getScreenWidth(this.activity) - DisplayUtil.dip2px(360.0f, this.activity));
        }
        // The rails swap before the slide starts, so the one for the new side shows during the
        // move.
        switchNavUI();
        Animation translateAnimation = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // A TranslateAnimation moves only where ll is drawn; its layout position stays put until
        // onAnimationEnd.
        this.ll.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Clearing the animation drops the drawn offset, and switchUI then re-lays ll out
                // through DealViewUtil for the new side.
                MLMainActivityPop.this.ll.clearAnimation();
                MLMainActivityPop.this.switchUI();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Applies the side stored in BaseConstants to ll, the arrow and the guide tip, then to the
     * rails. Each step skips a null view, so it can run in portrait, where img_switch is null.
     */
    private void switchUI() {
        if (BaseConstants.getPosition()) {
            if (this.ll != null) {
                DealViewUtil.setView(this.activity, this.ll, true);
                if (this.img_switch != null) {
                    DealViewUtil.setViewArrow(this.activity, this.ll, this.img_switch, true);
                    // The arrow icon colour follows the agent flag: 0 plain, 1 blue, any other
                    // value red. With getPosition true the left-pointing set is used.
                    if (DataUtil.getAgentFlag(this.activity) == 0) {
                        this.img_switch.setImageResource(ResourceUtil.getMipapId(this.activity, "ml_ic_switch_left"));
                    } else if (1 == DataUtil.getAgentFlag(this.activity)) {
                        this.img_switch.setImageResource(ResourceUtil.getMipapId(this.activity, "ml_ic_switch_left_blue"));
                    } else {
                        this.img_switch.setImageResource(ResourceUtil.getMipapId(this.activity, "ml_ic_switch_left_red"));
                    }
                }
                if (this.img_emptyGuide != null) {
                    DealViewUtil.setTipsView(this.activity, this.img_emptyGuide, true);
                }
                switchNavUI();
            }
        } else if (this.ll != null) {
            DealViewUtil.setView(this.activity, this.ll, false);
            if (this.img_switch != null) {
                DealViewUtil.setViewArrow(this.activity, this.ll, this.img_switch, false);
                if (DataUtil.getAgentFlag(this.activity) == 0) {
                    // Position false uses the right-pointing set, with the same flag-to-colour
                    // rule.
                    this.img_switch.setImageResource(ResourceUtil.getMipapId(this.activity, "ml_ic_switch_right"));
                } else if (1 == DataUtil.getAgentFlag(this.activity)) {
                    this.img_switch.setImageResource(ResourceUtil.getMipapId(this.activity, "ml_ic_switch_right_blue"));
                } else {
                    this.img_switch.setImageResource(ResourceUtil.getMipapId(this.activity, "ml_ic_switch_right_red"));
                }
            }
            if (this.img_emptyGuide != null) {
                DealViewUtil.setTipsView(this.activity, this.img_emptyGuide, false);
            }
            switchNavUI();
        }
    }

    /**
     * Shows at most one landscape rail, chosen by the type of the fragment on top of
     * mListFragment: a tab fragment gets the rail for the current side, and any other fragment
     * pushed by addFragment gets none.
     */
    private void switchNavUI() {
        try {
            // Rails exist only in landscape; in portrait nothing changes.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            if (DataUtil.ischat(getActivity())) {
                if ((this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLChatTeamFragment) || (this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment) || (this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLWelfareFragment) || (this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLMainMineFragment)) {
                    // When getPosition is true the right rail is shown and the left one hidden;
                    // when false it is the other way round.
                    if (BaseConstants.getPosition()) {
                        this.rv_navLeft.setVisibility(View.GONE);
                        this.rv_navRight.setVisibility(View.VISIBLE);
                    } else {
                        this.rv_navLeft.setVisibility(View.VISIBLE);
                        this.rv_navRight.setVisibility(View.GONE);
                    }
                } else {
                    this.rv_navLeft.setVisibility(View.GONE);
                    this.rv_navRight.setVisibility(View.GONE);
                }
            } else if ((this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment) || (this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLWelfareFragment) || (this.mListFragment.get(this.mListFragment.size() - 1) instanceof MLMainMineFragment)) {
                if (BaseConstants.getPosition()) {
                    this.rv_navLeft.setVisibility(View.GONE);
                    this.rv_navRight.setVisibility(View.VISIBLE);
                } else {
                    this.rv_navLeft.setVisibility(View.VISIBLE);
                    this.rv_navRight.setVisibility(View.GONE);
                }
            } else {
                this.rv_navLeft.setVisibility(View.GONE);
                this.rv_navRight.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putAway(int type, String key) {
        // Only type 0 closes the popup; any other type does nothing.
        if (type == 0) {
            dismiss();
        }
    }

    public void onClick(View v) {
        // img_switch is null in a popup laid out in portrait, even after the device turns. A
        // toggle is ignored until BaseConstants.animDuration milliseconds have
        // passed since the last accepted one, so two slides never overlap.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.img_switch != null && this.img_switch.getId() == v.getId() && System.currentTimeMillis() - this.clickTime > BaseConstants.animDuration) {
            this.clickTime = System.currentTimeMillis();
            // Flips the stored side first, because togglePosition and switchUI read the new value.
            BaseConstants.setPosition(!BaseConstants.getPosition());
            togglePosition();
        }
        // A tap on rl closes the popup when ClickUtils.isFastClick returns true.
        if (this.rl.getId() == v.getId() && ClickUtils.isFastClick()) {
            putAway(0, "");
        }
    }

    /**
     * Pushes a fragment on top of the tabs: tracked fragments are hidden, the new one is added to
     * fl and appended, and switchNavUI then hides both rails unless it is a tab type. Needs a
     * non-empty list, since it reads the current top.
     */
    public void addFragment(Fragment fragment) {
        hideFragments();
        this.transaction = this.activity.getFragmentManager().beginTransaction();
        this.transaction.hide(this.mListFragment.get(this.mListFragment.size() - 1)).add(ResourceUtil.getId(this.activity, "fl"), fragment).commit();
        this.mListFragment.add(fragment);
        switchNavUI();
    }

    /**
     * Pops the top fragment and shows the one beneath it, which becomes the new top. Needs at
     * least two entries, since it reads index size - 2. Example: [activity, pushed] becomes
     * [activity], with activity shown and its rail back.
     */
    public void removeLastFragment() {
        hideFragments();
        this.transaction = this.activity.getFragmentManager().beginTransaction();
        this.transaction.hide(this.mListFragment.get(this.mListFragment.size() - 1)).show(this.mListFragment.get(this.mListFragment.size() - 2)).commit();
        this.transaction.remove(this.mListFragment.get(this.mListFragment.size() - 1));
        // Dropping the entry keeps the list's last element equal to the shown fragment, which
        // switchNavUI reads next.
        this.mListFragment.remove(this.mListFragment.size() - 1);
        switchNavUI();
    }
}
