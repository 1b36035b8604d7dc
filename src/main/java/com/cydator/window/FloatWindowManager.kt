/*
 * Moves the game view into a floating overlay. addGameView reparents the view into containerFl and
 * adds floatView to the window manager only while it has no parent, and setPosition moves it. The
 * layout listener gets the window's size from the first layout after each add. Touch-downs and
 * each addGameView restart the hide timer for the restore control. The window params, the saved
 * layoutParams and layoutReported are shared by these calls, and all of them touch views, so they
 * belong on the main thread.
 */
package com.cydator.window

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.util.ViewUtils
import java.util.Timer
import java.util.TimerTask

/**
 * The mini window: an overlay over other apps whose container holds the game view while the
 * game's task is in the background. Its restore control, and turning the screen off, call
 * restore. The control hides a few seconds after the window shows or is touched.
 */
@SuppressLint("StaticFieldLeak")
class FloatWindowManager(private val restore: () -> Unit) {

    val context: Context = GmLifecycleUtils.application

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** Runs the timer's work on the main thread. */
    val handler = Handler(Looper.getMainLooper())

    /** Hides the restore control; replaced each time the control shows. */
    var timer = Timer(true)

    /** The game view's own layout params, kept by addGameView for the way back. */
    var layoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * The overlay type depends on the API level: 26 and up must use TYPE_APPLICATION_OVERLAY,
     * older releases use TYPE_PHONE. Either one needs the draw-over-other-apps permission.
     */
    private val windowParams = WindowManager.LayoutParams().apply {
        @Suppress("DEPRECATION")
        type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        // NOT_FOCUSABLE leaves key input to the window behind, and NO_LIMITS lets the window
        // extend past the screen edges.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        format = PixelFormat.TRANSLUCENT
        // TOP|START gravity makes the x and y from setPosition offsets from the screen's top left
        // corner.
        gravity = Gravity.TOP or Gravity.START
    }

    val floatView: FrameLayout = object : FrameLayout(context) {
        // Sees every touch before the children get it, so a tap anywhere on the window, not just
        // on the control, brings the restore control back. Returning super keeps normal dispatch.
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                showRestoreControl()
            }
            return super.dispatchTouchEvent(event)
        }
    }

    val containerFl: FrameLayout

    private val restoreView: View

    private var layoutListener: ((Int, Int) -> Unit)? = null

    /** The layout listener hears the first layout after each show only. */
    private var layoutReported = false

    /** Registered while the window shows; restoreGameView unregisters it. */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            restore()
        }
    }

    /**
     * Inflates the layout straight into floatView (attachToRoot true), then looks up the container
     * and the restore control by resource name; findView throws if either id is missing from the
     * layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(ViewUtils.getLayoutId("gamehelper_pip_float_window"), floatView, true)
        containerFl = ViewUtils.findView("gamehelper_window_container", floatView) as FrameLayout
        restoreView = ViewUtils.findView("gamehelper_window_restore", floatView)
        ViewUtils.setClick(restoreView) { restore() }
        // Fires on every layout change, but layoutReported lets only the first one through.
        // addGameView resets the flag when it adds the window, so each show reports exactly once.
        floatView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (!layoutReported) {
                layoutReported = true
                layoutListener?.invoke(v.width, v.height)
            }
        }
    }

    /**
     * Puts the game view in the container and shows the window at half the view's size.
     */
    fun addGameView(view: View) {
        // Saved before addView replaces the view's params with MATCH_PARENT ones inside the
        // container.
        layoutParams = view.layoutParams
        // The window is half the game view's current size, e.g. 1080x2400 gives 540x1200. A view
        // that has not been laid out yet has width 0, which gives a 0x0 window.
        windowParams.width = view.width / 2
        windowParams.height = view.height / 2
        // addView throws if the view still has a parent, so the caller must detach it first.
        containerFl.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Only the first add after the window is gone adds it and registers the receiver. A later
        // addGameView while the window shows only adds another child to the container and restarts
        // the timer.
        if (floatView.parent == null) {
            layoutReported = false
            windowManager.addView(floatView, windowParams)
            context.registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        }
        showRestoreControl()
    }

    /** Places the window's top left corner on the screen. */
    fun setPosition(x: Int, y: Int) {
        windowParams.x = x
        windowParams.y = y
        // Before the window is added only the params change, and addGameView uses them later.
        if (floatView.parent != null) {
            windowManager.updateViewLayout(floatView, windowParams)
        }
    }

    /** Told the window's width and height in pixels once it is laid out after showing. */
    fun setLayoutListener(listener: (Int, Int) -> Unit) {
        layoutListener = listener
    }

    private fun showRestoreControl() {
        restoreView.visibility = View.VISIBLE
        // A cancelled Timer takes no new tasks, so a fresh daemon Timer replaces it. Cancelling
        // first drops the pending hide, so the control stays 3 s after the latest touch.
        timer.cancel()
        timer = Timer(true)
        timer.schedule(object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the timer's own thread, so the view change is posted to the
                // main looper.
                handler.post { restoreView.visibility = View.GONE }
            }
        }, HIDE_DELAY_MILLIS)
    }

    companion object {
        private const val HIDE_DELAY_MILLIS = 3000L
    }
}
