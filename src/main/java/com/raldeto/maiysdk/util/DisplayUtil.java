/*
 * Reads screen size and density from the context's current display metrics, and turns dp values
 * into whole pixels.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        // These are the metrics of the resources, so after a rotation width and height swap.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dpValue, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
