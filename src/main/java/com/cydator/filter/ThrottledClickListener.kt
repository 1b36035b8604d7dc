package com.cydator.filter

import android.view.View
import com.cydator.ui.ViewClickCallback

/**
 * Ignores clicks within intervalMillis of the last accepted one, measured by wall clock. The first
 * click always passes because lastClickTime starts at 0.
 */
abstract class ThrottledClickListener(
    val intervalMillis: Long = 800,
): View.OnClickListener {

    var lastClickTime = 0L

    override fun onClick( v: View ) {
        val now = System.currentTimeMillis()
        if ( now - lastClickTime > intervalMillis ) {
            lastClickTime = now
            (this as ViewClickCallback).clickAction.invoke( v )
        }
    }
}
