/*
 * A draggable marker view. It inflates its spot layout, tints the inner point with a drawable
 * chosen by type, and moves itself with the finger. Each move and release is forwarded to the
 * GestureListener with the view's own position.
 */
package com.cydator.sdk.feature.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import com.cydator.callback.GestureListener
import com.cydator.resource.ViewLoader
import com.cydator.util.ViewUtils

/**
 * One tap spot on the game screen. Its child "point" is what playback animates; dragging the spot
 * moves it and reports its new position to the listener.
 */
@SuppressLint("ViewConstructor")
class GmTouchSpotView(context: Context, val type: Int) : FrameLayout(context) {

    @JvmField
    var gestureListener: GestureListener? = null

    /**
     * The last raw screen position of the finger, so each move applies only the delta since the
     * previous event.
     */
    private var lastX = 0f
    private var lastY = 0f

    init {
        // The spot layout fills this view. The drawable name ends in the type number, such as
        // gamehelper_click_spot_1.
        addView(ViewLoader.from(context)!!.load("gamehelper_click_spot"), LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // single, double, long and swipe spots each have their own colour
        (ViewUtils.findView("point", this) as ImageView).setImageDrawable(
            ViewUtils.getDrawable("gamehelper_click_spot_$type"))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are used because the view itself moves; local coordinates would
                // shift with it and jitter.
                x += event.rawX - lastX
                y += event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                gestureListener?.onDrag(x, y)
            }
            // Cancel counts as the end of a drag too, so the listener always gets a final position
            // and the spot's type.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> gestureListener?.onDragEnd(x, y, type)
        }
        // Consumes every event, so the spot keeps the whole gesture and the game beneath it never
        // receives it.
        return true
    }
}
