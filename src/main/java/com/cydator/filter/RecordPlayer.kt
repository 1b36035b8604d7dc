package com.cydator.filter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cydator.log.Logger
import com.cydator.model.RecordBean
import com.cydator.model.SpaceLinkerConfig
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.util.ViewUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Replays recorded taps and swipes into the top activity's window on a background executor.
 */
object RecordPlayer {

    @JvmField
    var touchOffset = 0f
    @JvmField
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    var playThread: Thread? = null
    @JvmField
    var speedRate: Float = 1.0f

    /**
     * Starts replaying the config's recorded actions on a new thread.
     */
    fun start( config: SpaceLinkerConfig ) {
        // Every dispatched coordinate is shifted by half of config.spotSize, e.g. spotSize 40 adds
        // 20 to both x and y.
        touchOffset = config.spotSize / 2.0f

        // The Thread is only handed to the executor as a Runnable, so playLoop runs on the
        // executor's worker thread.
        playThread = Thread {
            playLoop( config )
        }

        executor.shutdownNow() // a playback still running ends before the new one starts
        executor = Executors.newSingleThreadExecutor()
        executor.execute( playThread!! )
    }

    /**
     * Sends the event to the top activity's content (the game's view, under the spots), then runs
     * the extra action.
     */
    private fun dispatchTouch( motionEvent: MotionEvent, extraOp: (() -> Unit)? ) {
        motionEvent.source = InputDevice.SOURCE_TOUCHSCREEN

        // Exceptions from the dispatch or from extraOp are printed here and never reach the
        // playback thread.
        try {
            val topActivity = GmLifecycleUtils.getTopActivity()
            topActivity?.findViewById<View>(android.R.id.content)?.dispatchTouchEvent(motionEvent)
            if ( extraOp != null ) {
                extraOp()
            }
        } catch ( e: Exception ) {
            e.printStackTrace()
        }
    }

    /**
     * Запуск спот-анимации по spotTag из SpotViewRegistry.
     */
    private fun animateSpot(
        config: SpaceLinkerConfig,
        spotTag: String,
        duration: Long,
        scaleParams: FloatArray,
        brightNessParams: FloatArray,
    ) {
        // Returns silently when no spot view is registered for the tag or it has no child tagged
        // "point".
        val spotView = SpotViewRegistry.getSpotView( spotTag ) ?: return
        val point = ViewUtils.findChild( spotView, "point" ) as ImageView? ?: return
        // The animation touches views, so it is posted to the main thread.
        Handler( Looper.getMainLooper() ).post {
            SpotAnimator.animate(
                config, point,
                duration,
                scaleParams,
                brightNessParams,
            )
        }
    }

    /**
     * 停止滑动点的动画
     */
    private fun stopSwipeSpot( record: RecordBean ) {
        val swipeTag = record.tag
        val swipeSpotView = SpotViewRegistry.getSwipeSpotView( swipeTag )
        swipeSpotView?.reset()
    }

    /**
     * Moves the swipe spot to the given point and tints it by the swipe progress.
     */
    private fun onSwipeStep( record: RecordBean, pair: Pair<Float, Float> ) {
        val swipeTag = record.tag
        val swipeView = SpotViewRegistry.getSwipeSpotView( swipeTag )
        if ( swipeView != null ) {
            val x = pair.first
            val y = pair.second
            // Without a config or with playing off, the spot is reset and not moved.
            if ( swipeView.config == null || !swipeView.config!!.playing ) {
                swipeView.reset()
                return
            }

            swipeView.isSwiping = true
            // Progress runs 0 to 1 along the swipe's x range. The scale goes 1 to 5 and back to 1,
            // and alpha goes 0 to 255 and back to 0, both peaking at progress 0.5.
            val progress = ( x - swipeView.startX ) / ( swipeView.endX - swipeView.startX )
            val scaleVal = if ( progress <= 0.5 ) {
                8 * progress + 1f
            } else {
                5 - 8 * ( progress - 0.5f )
            }
            val alphaVal = if ( progress <= 0.5 ) {
                // from 0 to 255
                ( progress * 255 * 2 ).toInt()
            } else {
                // from 255 to 0
                ( ( 1 - ( progress - 0.5 ) * 2 ) * 255 ).toInt()
            }
            val colorMatrix = ColorMatrix()
            // scale color
            colorMatrix.setScale( scaleVal, scaleVal, scaleVal, 1.0f )
            swipeView.paint.colorFilter = ColorMatrixColorFilter( colorMatrix )
            // set alpha
            swipeView.paint.alpha = alphaVal

            swipeView.touchX = x
            swipeView.touchY = y
            swipeView.postInvalidate()
        }
    }

    /**
     * Dispatches the event on the main thread.
     */
    private fun postTouch( motionEvent: MotionEvent, extraOp: (() -> Unit)? ) {
        // Views may only receive events on the main thread, and this is called from the playback
        // thread.
        Handler( Looper.getMainLooper() ).post {
            dispatchTouch( motionEvent, extraOp )
        }
    }

    /**
     * Splits the line into points no further apart than stepSize.
     */
    private fun interpolatePath(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        stepSize: Float
    ): List<Pair<Float, Float>> {
        // Halves the segment until each piece is shorter than stepSize. For example, length 20
        // with step 5 gives eight 2.5-long pieces and 9 points.
        val distance = sqrt( (endX - startX) * (endX - startX) + (endY - startY) * (endY - startY) )

        // Closer than one step: return both end points
        if ( distance < stepSize ) {
            return listOf( Pair( startX, startY ), Pair( endX, endY ) )
        }

        // 递归: 计算中间点
        val midX = (startX + endX) / 2
        val midY = (startY + endY) / 2

        // 计算两段路径的插值点
        val firstHalf = interpolatePath( startX, startY, midX, midY, stepSize )
        val secondHalf = interpolatePath( midX, midY, endX, endY, stepSize )

        // Join both halves, dropping the first half's last point to avoid a duplicate
        return firstHalf.dropLast( 1 ) + secondHalf
    }

    /**
     * 更换点击频率
     */
    fun setSpeedRate(rate: String) {
        // A string that does not parse is logged and the previous rate is kept.
        try {
            speedRate = rate.toFloat()
            Logger.log(">>>>>>>>>>>>>> modify speed rate: $rate ${speedRate}")
        } catch(e: Exception) {
            Logger.log(">>>>>>>>>>  rate：>$rate< ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Divides durations by the speed rate, e.g. 300 at rate 2 gives 150. Results truncate, so 3 at
     * rate 4 gives 0.
     */
    private fun scaledTime(value: Long): Long {
        return (value / speedRate).toLong()
    }

    /**
     * Clears the tint and scale of the spot's point.
     */
    fun resetSpot(spotTag: String) {
        val spotView = SpotViewRegistry.getSpotView( spotTag ) ?: return
        val point = ViewUtils.findChild( spotView, "point" ) as ImageView? ?: return

        // clear color filter
        if ( point.colorFilter != null ) {
            point.colorFilter = null
        }
        ( point.parent as ViewGroup ).apply {
            scaleX = 1f
            scaleY = 1f
        }
    }

    /**
     * 执行点击动作（完整序列，不调用回调）。
     */
    @Throws( InterruptedException::class )
    private fun click(
        config: SpaceLinkerConfig,
        record: RecordBean
    ) {
        // Type 2 taps twice, with an unscaled 150 ms gap after each tap. Type 3 holds for
        // record.longTime, which is not scaled by speedRate.
        val times = if (record.type == 2) 2 else 1
        for ( i in 1 .. times ) {
            val downTime = SystemClock.uptimeMillis()
            postTouch(
                MotionEvent.obtain(
                    downTime,
                    downTime,
                    MotionEvent.ACTION_DOWN,
                    record.x + touchOffset,
                    record.y + touchOffset,
                    0
                ),
                null
            )
            // At speedRate 1 the press lasts 150 ms, and at speedRate 2 it lasts 75 ms.
            val scaledDuration = ( 150 / speedRate ).toLong()
            animateSpot(
                config, record.tag, scaledDuration,
                floatArrayOf( 1.0f, 0.8f ),
                floatArrayOf( 1.0f, 2.0f ),
            )
            if ( record.type == 3 ) {
                Thread.sleep( record.longTime )
            } else {
                Thread.sleep( scaledDuration )
            }
            postTouch(
                MotionEvent.obtain(
                    downTime,
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    record.x + touchOffset,
                    record.y + touchOffset,
                    0
                ),
                null
            )
            animateSpot(
                config, record.tag, scaledDuration,
                floatArrayOf( 0.8f, 1.0f ),
                floatArrayOf( 2.0f, 1.0f ),
            )
            if ( record.type == 2 ) {
                Thread.sleep( 150 )
            }
        }
    }

    /**
     * Execute a swipe action.
     */
    @Throws( InterruptedException::class )
    private fun swipe(
        config: SpaceLinkerConfig,
        record: RecordBean
    ) {
        // dispatch down event
        val startTime = SystemClock.uptimeMillis()
        val pointList = interpolatePath(
            record.x,
            record.y,
            record.endX,
            record.endY,
            5f
        )
        postTouch(
            MotionEvent.obtain(
                startTime,
                startTime,
                MotionEvent.ACTION_DOWN,
                record.x + touchOffset,
                record.y + touchOffset,
                0
            ),
            null
        )

        // animate down spot
        val downAnimTime = scaledTime( 3L ) * pointList.size
        val scaledSpotDuration = ( 150 / speedRate ).toLong()
        animateSpot(
            config, record.tag,
            min( downAnimTime, scaledSpotDuration ),
            floatArrayOf( 1.0f, 0.8f ),
            floatArrayOf( 1.0f, 2.0f ),
        )

        // dispatch motion events
        for ( point in pointList ) {
            val eventT = SystemClock.uptimeMillis()
            val motionEvent = MotionEvent.obtain(
                startTime,
                eventT,
                MotionEvent.ACTION_MOVE,
                point.first + touchOffset,
                point.second + touchOffset,
                0
            )
            // SwipeStepAction moves the swipe spot after each move event is dispatched on the main
            // thread.
            postTouch(
                motionEvent,
                SwipeStepAction( record, point )
            )

            // A scaled 3 ms between moves sets the swipe speed.
            Thread.sleep( scaledTime( 3L ) )
        }

        // stop the swipe spot
        Handler( Looper.getMainLooper() ).post {
            stopSwipeSpot( record )
        }

        // dispatch up event
        val upEvent = MotionEvent.obtain(
            startTime,
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_UP,
            record.endX + touchOffset,
            record.endY + touchOffset,
            0
        )
        // animate up motion
        val scaledSpotDurationx2 = ( scaledSpotDuration * 2 ).toLong()
        animateSpot(
            config, record.tag2,
            scaledSpotDurationx2,
            floatArrayOf( 1.0f, 1.2f, 1.0f ),
            floatArrayOf( 1.0f, 2.0f, 1.0f ),
        )
        animateSpot(
            config, record.tag,
            scaledSpotDuration,
            floatArrayOf( 0.8f, 1.0f ),
            floatArrayOf( 2.0f, 1.0f ),
        )

        postTouch( upEvent, null )
    }

    /**
     * Runs on the playback thread and replays the recorded actions while the config is active.
     */
    private fun playLoop( config: SpaceLinkerConfig ) {
        // Repeats the whole record list until interrupted or playing turns off. A scaled 300
        // ms pause comes before each action.
        while ( !Thread.currentThread().isInterrupted ) {
            try {
                if ( config.playing ) {
                    // play each recorded action in order
                    for ( db in config.recordBeanList ) {
                        Thread.sleep( scaledTime( 300L ) )

                        if ( db.type == 4 ) {
                            // execute swipe logic
                            swipe( config, db )
                            continue
                        }

                        // execute click logic
                        click( config, db )
                    }
                } else {
                    break
                }
            } catch ( e: InterruptedException ) {
                e.printStackTrace()
                break
            } catch ( e: Exception ) {
                e.printStackTrace()
            }
        }
    }

    private class SwipeStepAction(
        val recordBean: RecordBean,
        val point: Pair<Float, Float> ): () -> Unit {

        override fun invoke() {
            onSwipeStep( recordBean, point )
        }
    }
}
