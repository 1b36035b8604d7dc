/*
 * A bare View that draws one circle at touchX, touchY while isSwiping is set. Its fields are
 * public and written by outside code, and reset clears the flag and the paint changes. Size comes
 * from the config's spotSize.
 */
package com.cydator.sdk.feature.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.cydator.model.SpaceLinkerConfig

/**
 * A see-through layer over a swipe: while the swipe plays, it draws the moving dot at touchX,
 * touchY (the swipe's own coordinates, shifted like the touches to the spot's centre).
 */
class GmTouchSwipeSpotView(context: Context) : View(context) {

    @JvmField
    var config: SpaceLinkerConfig? = null
    @JvmField
    var startX = 0f
    @JvmField
    var endX = 0f
    @JvmField
    var touchX = 0f
    @JvmField
    var touchY = 0f
    @JvmField
    var isSwiping = false
    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(51, 102, 204) }

    /**
     * Hides the dot and clears its tint.
     */
    fun reset() {
        isSwiping = false
        paint.colorFilter = null
        paint.alpha = 255
        // postInvalidate also works off the UI thread, so reset can be called from playback
        // threads.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With spotSize 100 the dot sits 50 px right of and below touchX, touchY, with radius 25;
        // with no config nothing is offset and the radius is 0.
        val offset = (config?.spotSize ?: 0) / 2f
        if (isSwiping) canvas.drawCircle(touchX + offset, touchY + offset, offset / 2, paint)
    }
}
