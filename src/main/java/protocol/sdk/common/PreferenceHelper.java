/*
 * Gives the protocol code one shared place for its SharedPreferences and their editor, as an
 * eagerly created singleton.
 */
package protocol.sdk.common;

import android.content.SharedPreferences;

/** Holds the protocol's preferences; ZWSplashActivity fills both fields in onCreate. */
public class PreferenceHelper {
  private static final PreferenceHelper INSTANCE = new PreferenceHelper();

  /**
   * Null until ZWSplashActivity sets it, so code that reads it, such as SplashAnimationListener,
   * must run after that activity's onCreate.
   */
  public SharedPreferences preferences;
  public SharedPreferences.Editor editor;

  public static PreferenceHelper getInstance() {
    return INSTANCE;
  }
}
