package com.cydator.filter

import android.util.ArrayMap
import android.view.ViewGroup
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.view.GmTouchSpotView
import com.cydator.sdk.feature.view.GmTouchSwipeSpotView

/**
 * Maps tags to the spot views drawn on screen during playback.
 */
object SpotViewRegistry {

    @JvmField
    val spotViews: ArrayMap<String, GmTouchSpotView> = ArrayMap()

    @JvmField
    val swipeSpotViews: ArrayMap<String, GmTouchSwipeSpotView> = ArrayMap()

    /**
     * Registers a spot view under its tag unless one is already there.
     */
    fun addSpotView( tag: String, spotView: GmTouchSpotView ) {
        // The first view registered under a tag wins, and later ones are ignored.
        if ( spotViews.containsKey( tag ) ) {
            return
        }
        spotViews.put( tag, spotView )
    }

    /**
     * Removes the spot view from the top activity's window and forgets it.
     */
    fun removeSpotView( tag: String ) {
        // The view is removed only from the current top activity's decor view. The map entry is
        // dropped even if no top activity exists.
        if ( spotViews.containsKey( tag ) ) {
            val view = getSpotView( tag )
            val activity = GmLifecycleUtils.getTopActivity()
            if ( view != null && activity != null ) {
                val rootView = activity.window?.decorView
                if ( rootView != null ) {
                    ( rootView as ViewGroup ).removeView( view )
                }
            }
            spotViews.remove( tag )
        }
    }

    /**
     * Returns the spot view for the tag, or null.
     */
    fun getSpotView( tag: String ): GmTouchSpotView? {
        if ( !spotViews.containsKey( tag ) ) {
            return null
        }
        return spotViews[tag]
    }

    /**
     * Returns the swipe spot view for the tag, or null.
     */
    fun getSwipeSpotView( swipeTag: String ): GmTouchSwipeSpotView? {
        if ( !swipeSpotViews.containsKey( swipeTag ) ) {
            return null
        }

        return swipeSpotViews[swipeTag]
    }

    /**
     * Same as removeSpotView, but for the swipe spot views.
     */
    fun removeSwipeSpotView( swipeTag: String ) {
        if ( swipeSpotViews.containsKey( swipeTag ) ) {
            val view = getSwipeSpotView( swipeTag )
            val activity = GmLifecycleUtils.getTopActivity()
            if ( view != null && activity != null ) {
                val rootView = activity.window?.decorView
                if ( rootView != null ) {
                    ( rootView as ViewGroup ).removeView( view )
                }
            }
            swipeSpotViews.remove( swipeTag )
        }
    }
}
