/*
 * Links ZWProtocolDialog's callback to the splash activity it was made for, so the dialog's
 * outcome can act on that activity.
 */
package protocol.sdk.common;

import com.game.protocol.ZWProtocolDialog;
import com.game.protocol.ZWSplashActivity;

/** Ties the protocol dialog to the splash; its buttons act on {@link #activity}. */
public class SplashProtocolCallback implements ZWProtocolDialog.ProtocolCallback {
  /**
   * The activity the splash listener passes in, the same one that showed the dialog.
   */
  public ZWSplashActivity activity;

  public SplashProtocolCallback(ZWSplashActivity activity) {
    this.activity = activity;
  }
}
