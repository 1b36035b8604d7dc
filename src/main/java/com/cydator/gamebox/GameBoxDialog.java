/*
 * Shows a dialog of up to four feature tiles (speed, auto click, picture-in-picture, screen
 * record), laid out from the static features array and the on/off switches in AppState.config.
 * initView counts the enabled features, inflates one or two ViewStub rows and fills each tile
 * through bindDoubleItems or bindSingleItem. Those methods read a six-entry string array from the
 * matching *ItemArgs method. Every tile handler and the close path first dismiss this dialog, then
 * hand control to FloatBarManager, a panel or the inherited anchor. features must be assigned
 * before initView runs.
 */
package com.cydator.gamebox;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydator.floatbar.FloatBarManager;
import com.cydator.log.Logger;
import com.cydator.util.ViewUtils;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.cydator.sdk.gamehelper.widget.GmAcceleratorViewManager;
import com.cydator.state.AppState;
import com.cydator.base.BaseDialog;
import com.cydator.dialog.ScreenRecordPanel;

public class GameBoxDialog extends BaseDialog {
    /**
     * Features the host asks for; null leaves both stubs uninflated, so no tile shows. It is only
     * read in initView, so later changes do not alter a layout that is already built.
     */
    public static GmtFeature[] features;

    /**
     * Click action with no arguments; the on*Click methods fit it by method reference.
     */
    @FunctionalInterface
    public interface ClickAction {
        void run();
    }

    @Override
    public String getLayoutName() {
        return "gamehelper_layout_box";
    }

    /**
     * Fills the two tiles of one row found inside dv. Each array needs at least six entries in
     * this order: background drawable name, decoration drawable name, title text, description
     * text, description colour for Color.parseColor such as #FF00BCC6, and tag drawable name. A
     * shorter array throws ArrayIndexOutOfBoundsException, and a colour string Color.parseColor
     * cannot read throws IllegalArgumentException.
     */
    public final void bindDoubleItems(View dv, String[] leftStrings, ClickAction leftClick, String[] rightStrings, ClickAction rightClick) {
        //  left item
        FrameLayout leftFrameLayout = ViewFinder.findView(dv, "gamehelper_box_left_fl");
        leftFrameLayout.setBackground(ViewUtils.getDrawable(leftStrings[0]));
        leftFrameLayout.setOnClickListener(view -> {
            leftClick.run();
        });
        View leftDecoraView = ViewFinder.findView(dv, "gamehelper_box_left_decoration");
        leftDecoraView.setBackground(ViewUtils.getDrawable(leftStrings[1]));
        TextView leftTip = ViewFinder.findView(dv, "gamehelper_box_left_tip");
        leftTip.setText(leftStrings[2]);
        TextView leftDesc = ViewFinder.findView(dv, "gamehelper_box_left_desc");
        leftDesc.setText(leftStrings[3]);
        leftDesc.setTextColor(Color.parseColor(leftStrings[4]));
        ImageView leftTag = ViewFinder.findView(dv, "gamehelper_box_left_tag");
        leftTag.setBackground(ViewUtils.getDrawable(leftStrings[5]));

        // right item
        FrameLayout rightFrameLayout = ViewFinder.findView(dv, "gamehelpe_rigth_fl");
        rightFrameLayout.setBackground(ViewUtils.getDrawable(rightStrings[0]));
        rightFrameLayout.setOnClickListener(view -> {
            rightClick.run();
        });
        View rightDecoraView = ViewFinder.findView(dv, "gamehelper_box_right_decoration");
        rightDecoraView.setBackground(ViewUtils.getDrawable(rightStrings[1]));
        TextView rightTip = ViewFinder.findView(dv, "gamehelper_box_right_tip");
        rightTip.setText(rightStrings[2]);
        TextView rightDesc = ViewFinder.findView(dv, "gamehelper_box_right_desc");
        rightDesc.setText(rightStrings[3]);
        rightDesc.setTextColor(Color.parseColor(rightStrings[4]));
        ImageView rightTag = ViewFinder.findView(dv, "gamehelper_box_right_tag");
        rightTag.setBackground(ViewUtils.getDrawable(rightStrings[5]));
    }

    /**
     * Same array layout as bindDoubleItems, applied to the single-tile ids; initView always passes
     * arrays built with isBigBg true here.
     */
    public final void bindSingleItem(View dv, String[] strings, ClickAction click) {
        // single item
        FrameLayout leftFrameLayout = ViewFinder.findView(dv, "gamehelper_box_single_fl");
        leftFrameLayout.setBackground(ViewUtils.getDrawable(strings[0]));
        leftFrameLayout.setOnClickListener(view -> {
            click.run();
        });
        View leftDecoraView = ViewFinder.findView(dv, "gamehelper_box_single_decoration");
        leftDecoraView.setBackground(ViewUtils.getDrawable(strings[1]));
        TextView leftTip = ViewFinder.findView(dv, "gamehelper_box_single_tip");
        leftTip.setText(strings[2]);
        TextView leftDesc = ViewFinder.findView(dv, "gamehelper_box_single_desc");
        leftDesc.setText(strings[3]);
        leftDesc.setTextColor(Color.parseColor(strings[4]));
        ImageView leftTag = ViewFinder.findView(dv, "gamehelper_box_single_tag");
        leftTag.setBackground(ViewUtils.getDrawable(strings[5]));
    }

    @Override
    public void initView() {
        // rootView comes from BaseDialog and must already hold the inflated gamehelper_layout_box
        // layout, since every lookup below searches it.
        View dv = rootView;

        // 设置logo
        ImageView logo = ViewFinder.findView(dv, "gamehelper_box_brand");
        // The logo keeps its layout default unless a logo file is configured.
        if (AppState.config != null && AppState.config.logoFile != null) {
            logo.setImageBitmap(BitmapFactory.decodeFile(AppState.config.logoFile.getPath()));
        }

        // 关闭
        ImageView closeView = ViewFinder.findView(dv, "gamehelper_box_close");

        // content
        ViewStub vs1 = ViewFinder.findView(dv, "gamehelper_box_vs_1");
        ViewStub vs2 = ViewFinder.findView(dv, "gamehelper_box_vs_2");

        // total grows once per matching entry in features, so a feature listed twice with its
        // switch on adds two, while each has* flag keeps only the last value seen for its feature.
        int total = 0;
        boolean hasSpeedItem = false;            // 加速器
        boolean hasAutoClickItem = false;       // 连点器
        boolean hasPipItem = false;             // 画中画
        boolean hasScreenRecordItem = false;    // 游戏录屏

        // A tile appears only when its switch equals 1; AppState.config must be non-null here
        // whenever features contains one of the four handled values.
        if (features != null) {
            for (GmtFeature feature : features) {
                switch (feature) {
                    case SPEED:
                        hasSpeedItem = AppState.config.speedSwitch == 1;
                        if (hasSpeedItem) total++;
                        break;
                    case PIP:
                        hasPipItem = AppState.config.pipSwitch == 1;
                        if (hasPipItem) total++;
                        break;
                    case SIMULATE_CLICK:
                        hasAutoClickItem = AppState.config.simulateClickSwitch == 1;
                        if (hasAutoClickItem) total++;
                        break;
                    case SCREEN_RECORD:
                        hasScreenRecordItem = AppState.config.screenRecordSwitch == 1;
                        if (hasScreenRecordItem) total++;
                        break;
                }
            }
        }

        Logger.debug(">>>>>>>>>>>>>>>> 可用功能数：" + total);
        // Layout by count: four fills two double rows; three fills a double row plus a single row
        // with the remaining feature; two fills one double row; one fills one single row. Any
        // other total, including 0, inflates nothing.
        if (total == 4) {
            View vsv1 = vs1.inflate();      // first layout
            // The layout must be set before inflate, because a ViewStub takes its layout resource
            // at inflation.
            vs2.setLayoutResource(ViewUtils.getLayoutId("gamehelper_menu_double_item"));
            View vsv2 = vs2.inflate();      // second layout

            bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                    autoClickItemArgs(false), this::onAutoClick);
            bindDoubleItems(vsv2, pipItemArgs(false), this::onPipClick,
                    screenRecordItemArgs(false), this::onScreenRecordClick);
        } else if (total == 3) {
            View vsv1 = vs1.inflate();      // first layout
            View vsv2 = vs2.inflate();      // second layout

            // The feature that is off decides the rows. With speed off, auto click and
            // picture-in-picture share the first row and screen record takes the long single tile.
            // When speed, auto click and picture-in-picture are all on, screen record is the one
            // off, so picture-in-picture moves to the single row.
            if (!hasSpeedItem) {
                bindDoubleItems(vsv1, autoClickItemArgs(false), this::onAutoClick,
                        pipItemArgs(false), this::onPipClick);
                bindSingleItem(vsv2, screenRecordItemArgs(true), this::onScreenRecordClick);
            } else if (!hasAutoClickItem) {
                bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                        pipItemArgs(false), this::onPipClick);
                bindSingleItem(vsv2, screenRecordItemArgs(true), this::onScreenRecordClick);
            } else if (!hasPipItem) {
                bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                        autoClickItemArgs(false), this::onAutoClick);
                bindSingleItem(vsv2, screenRecordItemArgs(true), this::onScreenRecordClick);
            } else {
                bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                        autoClickItemArgs(false), this::onAutoClick);
                bindSingleItem(vsv2, pipItemArgs(true), this::onPipClick);
            }
        } else if (total == 2) {
            View vsv1 = vs1.inflate();      // first layout
            // For two distinct features exactly one branch matches; each pair keeps the fixed
            // order speed, auto click, picture-in-picture, screen record from left to right.
            if (hasSpeedItem && hasAutoClickItem) {
                bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                        autoClickItemArgs(false), this::onAutoClick);
            } else if (hasSpeedItem && hasPipItem) {
                bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                        pipItemArgs(false), this::onPipClick);
            } else if (hasSpeedItem && hasScreenRecordItem) {
                bindDoubleItems(vsv1, accelerateItemArgs(false), this::onAccelerateClick,
                        screenRecordItemArgs(false), this::onScreenRecordClick);
            } else if (hasAutoClickItem && hasPipItem) {
                bindDoubleItems(vsv1, autoClickItemArgs(false), this::onAutoClick,
                        pipItemArgs(false), this::onPipClick);
            } else if (hasAutoClickItem && hasScreenRecordItem) {
                bindDoubleItems(vsv1, autoClickItemArgs(false), this::onAutoClick,
                        screenRecordItemArgs(false), this::onScreenRecordClick);
            } else if (hasPipItem && hasScreenRecordItem) {
                bindDoubleItems(vsv1, pipItemArgs(false), this::onPipClick,
                        screenRecordItemArgs(false), this::onScreenRecordClick);
            }
        } else if (total == 1) {
            // The single-item layout replaces the stub's default before inflation.
            vs1.setLayoutResource(ViewUtils.getLayoutId("gamehelper_menu_single_item"));
            View vsv1 = vs1.inflate();      // first layout
            if (hasSpeedItem) {
                bindSingleItem(vsv1, accelerateItemArgs(true), this::onAccelerateClick);
            } else if (hasAutoClickItem) {
                bindSingleItem(vsv1, autoClickItemArgs(true), this::onAutoClick);
            } else if (hasPipItem) {
                bindSingleItem(vsv1, pipItemArgs(true), this::onPipClick);
            } else if (hasScreenRecordItem) {
                bindSingleItem(vsv1, screenRecordItemArgs(true), this::onScreenRecordClick);
            }
        }

        // 关闭按钮
        closeView.setOnClickListener(this::onCloseClick);
    }

    /**
     * Each tile handler dismisses first with dismissAllowingStateLoss, which does not throw if the
     * activity state is already saved, and then opens its panel.
     */
    public final void onAccelerateClick(){
        dismissAllowingStateLoss();
        GmAcceleratorViewManager.getInstance().showAccelerateDialog(anchor);
    }

    public final void onAutoClick(){
        dismissAllowingStateLoss();
        // Opens the auto-click panel only when the activity has no float bar and the panel is not
        // already added and visible; otherwise the tap just closes this dialog.
        if (!FloatBarManager.hasFloatBar(getActivity())) {
            if ((FloatBarManager.simulateClickPanel != null && FloatBarManager.simulateClickPanel.isAdded() && FloatBarManager.simulateClickPanel.isVisible())) {
                // 如果连点器已打开，则不需要任何操作

            } else {
                FloatBarManager.showSimulateClickPanel(getActivity(), anchor);
            }
        }
    }

    public final void onPipClick(){
        dismissAllowingStateLoss();
        FloatBarManager.showPipDialog(getActivity(), anchor);
    }

    public final void onScreenRecordClick(){
        dismissAllowingStateLoss();
        // The listener is assigned before showScreenRecordPanel, so it is already in place when
        // that call runs.
        ScreenRecordPanel.boxListener = anchor;
        FloatBarManager.showScreenRecordPanel(getActivity());
    }

    /**
     * After dismissing, hands the floating box view back through anchor.showBoxFloatView.
     */
    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
        anchor.showBoxFloatView();
    }

    /** Back or a tap outside closes the box dialog as its close button does. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        anchor.showBoxFloatView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Builds the six-entry tile array described at bindDoubleItems; isBigBg picks the long
     * background, and every call in initView that passes true feeds bindSingleItem.
     */
    public static String[] accelerateItemArgs(boolean isBigBg){
        return new String[]{
                isBigBg ? "gamehelper_accelerate_bg_long" : "gamehelper_accelerate_bg",
                "gamehelper_bg_box_accelerate_decoration",
                "加速器",
                "全局加速节省时间",
                "#FF00BCC6",
                "gamehelper_icon_accelerate_tag"
        };
    }

    /**
     * Same array layout and isBigBg rule as accelerateItemArgs, for the picture-in-picture tile.
     */
    public static String[] pipItemArgs(boolean isBigBg){
        return new String[]{
                isBigBg ? "gamehelper_bg_pip_tag_long" : "gamehelper_bg_pip_tag_short",
                "gamehelper_bg_box_pip_decoration",
                "小窗模式",
                "游戏通过小窗模式后台运行",
                "#FF3D5795",
                "gamehelper_icon_pip_tag"
        };
    }

    /**
     * Same array layout and isBigBg rule as accelerateItemArgs, for the auto-click tile.
     */
    public static String[] autoClickItemArgs(boolean isBigBg){
        return new String[]{
                isBigBg ? "gamehelper_autoclick_bg_long" : "gamehelper_autoclick_bg",
                "gamehelper_bg_box_autoclick_decoration",
                "连点器",
                "自动点击解放双手",
                "#FFD1984A",
                "gamehelper_icon_autoclick_tag"
        };
    }

    /**
     * Same array layout and isBigBg rule as accelerateItemArgs, for the screen-record tile.
     */
    public static String[] screenRecordItemArgs(boolean isBigBg){
        return new String[]{
                isBigBg ? "gamehelper_screen_record_bg_long" : "gamehelper_screen_record_bg",
                "gamehelper_bg_box_screen_record_decoration",
                "游戏录屏",
                "记录你的精彩瞬间",
                "#FF4476B2",
                "gamehelper_icon_screen_record_tag"
        };
    }
}
