package com.cydator.click

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cydator.callback.GestureListener
import com.cydator.filter.SpotViewRegistry
import com.cydator.model.RecordBean
import com.cydator.model.SpaceLinkerConfig
import com.cydator.sdk.feature.view.GmTouchSpotView
import com.cydator.sdk.feature.view.GmTouchSwipeSpotView
import com.cydator.util.ViewUtils
import java.util.UUID

/**
 * Adds the auto-clicker's actions: each one is a RecordBean in the config and its spot(s) on the
 * float bar's layer. Click types: 1 single, 2 double, 3 long (held longTime ms), 4 swipe.
 * A bean's x and y are the top-left of its spot in the game view's coordinates; playback adds
 * half of the config's spotSize, so it taps the spot's centre.
 */
object ClickHandler {

    @JvmStatic
    @JvmOverloads
    fun handleClick(config: SpaceLinkerConfig, activity: Activity, type: Int, longTime: Long = 0L) {
        val bean = newBean(config, activity, type)
        bean.longTime = longTime
        addRecord(config, activity, bean)
    }

    /**
     * A new bean of the type whose spot sits in the middle of the game view.
     */
    @JvmStatic
    fun newBean(config: SpaceLinkerConfig, activity: Activity, type: Int): RecordBean {
        val size = spotSize(config, activity)
        val game = activity.findViewById<View>(android.R.id.content)!!
        val bean = RecordBean()
        bean.tag = UUID.randomUUID().toString()
        bean.type = type
        bean.x = (game.width - size) / 2f
        bean.y = (game.height - size) / 2f
        return bean
    }

    /**
     * Appends the bean to the config (a swipe's two spots give two tags) and shows its spots.
     */
    @JvmStatic
    fun addRecord(config: SpaceLinkerConfig, activity: Activity, bean: RecordBean) {
        config.recordBeanList.add(bean)
        config.tagList.add(bean.tag)
        if (bean.type == 4) config.tagList.add(bean.tag2)
        val layer = ViewUtils.findChild(activity.window.decorView, "gamehelper_float_container") as ViewGroup
        showSpots(config, activity, layer, bean)
    }

    /**
     * Puts the bean's spot (a swipe: start spot, end spot and the layer drawing its moving dot) on
     * the layer and in SpotViewRegistry. Dragging a spot moves the bean's point.
     */
    @JvmStatic
    fun showSpots(config: SpaceLinkerConfig, activity: Activity, layer: ViewGroup, bean: RecordBean) {
        val size = spotSize(config, activity)
        // The layer covers the window; the game view may sit lower in it.
        val offset = IntArray(2)
        activity.findViewById<View>(android.R.id.content)!!.getLocationInWindow(offset)
        var swipeView: GmTouchSwipeSpotView? = null
        if (bean.type == 4) {
            swipeView = GmTouchSwipeSpotView(activity)
            swipeView.config = config
            swipeView.startX = bean.x
            swipeView.endX = bean.endX
            swipeView.x = offset[0].toFloat()
            swipeView.y = offset[1].toFloat()
            layer.addView(swipeView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            SpotViewRegistry.swipeSpotViews[bean.tag] = swipeView
            val end = addSpot(activity, layer, bean.type, bean.endX, bean.endY, size, offset)
            end.gestureListener = SpotDragListener(bean, true, offset, swipeView)
            SpotViewRegistry.addSpotView(bean.tag2, end)
        }
        val spot = addSpot(activity, layer, bean.type, bean.x, bean.y, size, offset)
        spot.gestureListener = SpotDragListener(bean, false, offset, swipeView)
        SpotViewRegistry.addSpotView(bean.tag, spot)
    }

    private fun spotSize(config: SpaceLinkerConfig, activity: Activity): Int {
        config.spotSize = ViewUtils.dp(40f, activity)
        return config.spotSize
    }

    private fun addSpot(
        activity: Activity, layer: ViewGroup, type: Int, x: Float, y: Float, size: Int, offset: IntArray,
    ): GmTouchSpotView {
        val spot = GmTouchSpotView(activity, type)
        spot.x = x + offset[0]
        spot.y = y + offset[1]
        layer.addView(spot, ViewGroup.LayoutParams(size, size))
        return spot
    }

    /**
     * Moves the bean's start (or end) point with its dragged spot, and the swipe's range with it.
     */
    private class SpotDragListener(
        private val bean: RecordBean,
        private val end: Boolean,
        private val offset: IntArray,
        private val swipeView: GmTouchSwipeSpotView?,
    ) : GestureListener {

        override fun onDrag(x: Float, y: Float) {
            if (end) {
                bean.endX = x - offset[0]
                bean.endY = y - offset[1]
            } else {
                bean.x = x - offset[0]
                bean.y = y - offset[1]
            }
            swipeView?.startX = bean.x
            swipeView?.endX = bean.endX
        }

        override fun onDragEnd(x: Float, y: Float, type: Int) = onDrag(x, y)

        override fun onStateChange(state: Int) {}
    }
}
