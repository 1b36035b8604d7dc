/*
 * Decides what follows the splash animation. When it ends, the stored "isAgree" flag either starts
 * the game through the activity or opens the protocol dialog, with a callback tied to the same
 * activity.
 */
package protocol.sdk.common;

import android.view.animation.Animation;

import com.game.protocol.ZWProtocolDialog;
import com.game.protocol.ZWSplashActivity;

/**
 * When the splash fade ends, starts the game if the protocol is agreed, else asks for agreement.
 */
public class SplashAnimationListener implements Animation.AnimationListener {
  public final ZWSplashActivity activity;

  public SplashAnimationListener(ZWSplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // A missing "isAgree" counts as false, so on a first run the dialog is always shown.
    if (PreferenceHelper.getInstance().preferences.getBoolean("isAgree", false)) {
      activity.launchGameActivity();
    } else {
      ZWProtocolDialog dialog = new ZWProtocolDialog(activity, new SplashProtocolCallback(activity));
      // Not cancelable, so back or an outside tap cannot close the dialog without one of its
      // buttons being chosen.
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
