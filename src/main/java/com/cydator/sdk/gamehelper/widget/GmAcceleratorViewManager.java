/*
 * An eager singleton holding one flag, plus the dialog that toggles it. The dialog's switch calls
 * setAccelerating with the flag inverted, then redraws its text and background from string and
 * drawable resources looked up by name. Dismissing the dialog calls back the anchor that
 * showAccelerateDialog stored.
 */
package com.cydator.sdk.gamehelper.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cydator.base.BaseDialog;
import com.cydator.log.Logger;
import com.cydator.resource.ViewLoader;
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.gadget.GadgetManager;
import com.cydator.util.ViewUtils;

/**
 * The box's accelerator: a dialog that switches the game's speed gadget on and off.
 */
public class GmAcceleratorViewManager {

    public static final String DIALOG_TAG = "accelerateDialog";

    private static final GmAcceleratorViewManager instance = new GmAcceleratorViewManager();

    /** Whether acceleration is switched on. */
    public boolean accelerating = false;

    private GmAcceleratorViewManager() {
    }

    public static GmAcceleratorViewManager getInstance() {
        return instance;
    }

    /** Opens the dialog on the top activity; closing it brings anchor (the box) back. */
    public void showAccelerateDialog(GmtBoxViewListener anchor) {
        // The dialog opens on whichever activity GmLifecycleUtils saw resume last.
        Activity activity = GmLifecycleUtils.getTopActivity();
        AccelerateDialog dialog = new AccelerateDialog();
        // Kept on the dialog and read in onDismiss.
        dialog.anchor = anchor;
        dialog.show(activity.getFragmentManager(), DIALOG_TAG);
    }

    /**
     * Switching on prepares the gadget for the activity and loads it; acceleration stays off when
     * GadgetManager found no gadget. Switching off only clears the state: a loaded library cannot
     * be unloaded.
     */
    public void setAccelerating(Activity activity, boolean on) {
        if (on) {
            GadgetManager.init(activity);
            GadgetManager.apply();
            // The flag turns on only when GadgetManager reports that it initialised; otherwise it
            // stays or becomes false.
            accelerating = GadgetManager.isInit();
        } else {
            accelerating = false;
        }
        Logger.debug("accelerating: " + accelerating);
    }

    public static class AccelerateDialog extends BaseDialog {

        public AccelerateDialog() {
            // The dialog is half the screen wide.
            widthRatio = 0.5;
        }

        @Override
        public String getLayoutName() {
            return "gamehelper_accel_dialog";
        }

        @Override
        public void initView() {
            // Each tap flips the shared flag through the manager, then redraws, so the shown state
            // is whatever setAccelerating left.
            ViewUtils.findView("gamehelper_accel_switch", rootView).setOnClickListener(v -> {
                GmAcceleratorViewManager manager = getInstance();
                manager.setAccelerating(getActivity(), !manager.accelerating);
                showState();
            });
            ViewUtils.findView("gamehelper_accel_close", rootView).setOnClickListener(v -> dismissAllowingStateLoss());
            showState();
        }

        /** The state line and the switch's word and colour follow the current state. */
        private void showState() {
            boolean on = getInstance().accelerating;
            ViewLoader loader = ViewUtils.resources();
            TextView state = (TextView) ViewUtils.findView("gamehelper_accel_state", rootView);
            // setText takes the resource id, so the text comes from the app's string resources.
            state.setText(loader.getIdentifier(on ? "gamehelper_accel_state_on" : "gamehelper_accel_state_off", "string"));
            TextView switchView = (TextView) ViewUtils.findView("gamehelper_accel_switch", rootView);
            switchView.setText(loader.getIdentifier(on ? "gamehelper_accel_turn_off" : "gamehelper_accel_turn_on", "string"));
            // getDrawable gives null for an unknown name, which leaves the switch without a
            // background.
            switchView.setBackground(loader.getDrawable(on ? "gamehelper_accel_switch_on" : "gamehelper_accel_switch_off"));
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Without an anchor, dismissing brings nothing back.
            if (anchor != null) {
                anchor.showBoxFloatView();
            }
        }
    }
}
