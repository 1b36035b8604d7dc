package com.cydator.filter

import android.app.Activity
import android.util.DisplayMetrics

object DisplayHelper {

    /**
     * The full height of the activity's display in pixels, system bars included.
     */
    @JvmStatic
    fun getScreenHeight( activity: Activity ): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics( metrics )
        return metrics.heightPixels
    }

}
