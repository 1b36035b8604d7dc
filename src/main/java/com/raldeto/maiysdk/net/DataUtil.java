/*
 * Reads the application's manifest meta-data on every call, with no caching, and falls back to
 * defaults for anything absent.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's per-game settings, shipped as &lt;meta-data&gt; of the manifest's &lt;application&gt;:
 * ML_IS_CHAT (true: the personal centre has the group chat tab) and ML_AGENT_FLAG (the channel's
 * colour scheme: 0 yellow, 1 blue, other red). Missing entries read as false and 0.
 */
public class DataUtil {

    public static boolean ischat(Context context) {
        // Bundle's typed getters also return the default when the key holds a value of another
        // type.
        return metaData(context).getBoolean("ML_IS_CHAT", false);
    }

    public static int getAgentFlag(Context context) {
        return metaData(context).getInt("ML_AGENT_FLAG", 0);
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.EMPTY stands in when the app declares no meta-data or its package cannot be
            // found, so the getters never see null.
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }
}
