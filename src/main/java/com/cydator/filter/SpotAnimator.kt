package com.cydator.filter

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.ViewGroup
import android.widget.ImageView
import com.cydator.model.SpaceLinkerConfig

/**
 * Plays a spot's press: the spot (the point's parent) scales through `scales` and the point
 * brightens through `brightnesses`, both over `duration`.
 */
object SpotAnimator {

    @JvmStatic
    fun animate(
        config: SpaceLinkerConfig,
        point: ImageView,
        duration: Long,
        scales: FloatArray,
        brightnesses: FloatArray,
    ) {
        val spot = point.parent as ViewGroup
        val scaleAnim = ValueAnimator.ofFloat(*scales)
        val brightAnim = ValueAnimator.ofFloat(*brightnesses)
        val set = AnimatorSet()
        // Once playback stops, the spot goes back to its resting look, like RecordPlayer.resetSpot.
        scaleAnim.addUpdateListener {
            val scale = if (config.playing) it.animatedValue as Float else 1f
            spot.scaleX = scale
            spot.scaleY = scale
        }
        brightAnim.addUpdateListener {
            if (config.playing) {
                val brightness = it.animatedValue as Float
                val matrix = ColorMatrix()
                matrix.setScale(brightness, brightness, brightness, 1f)
                point.colorFilter = ColorMatrixColorFilter(matrix)
            } else {
                point.colorFilter = null
            }
        }
        set.playTogether(scaleAnim, brightAnim)
        set.duration = duration
        set.start()
    }
}
