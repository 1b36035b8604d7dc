/*
 * Finds layout, view id and mipmap resources by name at run time rather than through a generated R
 * class, all in the host app's package.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

/** Looks the SDK's resources up by name in the app's package. */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Looks up the "mipmap" resource type.
     */
    public static int getMipapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, and
        // inflate or findViewById with 0 fails or finds nothing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
