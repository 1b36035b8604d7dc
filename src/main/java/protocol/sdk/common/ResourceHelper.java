/*
 * Looks resources up by name in the host app's package, with the type given before the name.
 */
package protocol.sdk.common;

import android.content.Context;

/** Looks resources up by name in the app's own package; 0 when there is none. */
public class ResourceHelper {

  public static int getResourceId(Context context, String type, String name) {
    // E.g. type "layout" and name "zw_agreement_dialog" find that layout if the app merged it in.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
