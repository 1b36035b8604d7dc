/*
 * A floating control bar for an activity. It is added to the window manager by its caller, with
 * the params built here. The bar drives RecordPlayer against the activity's config from
 * ConfigRegistry: play starts looping, stop shuts the executor down and resets every tagged spot,
 * and speed cycles a fixed list. close undoes everything, clearing the config's beans and tags and
 * removing the spots, the container and the bar, then calls the box listener captured when the bar
 * was built.
 */
package com.cydator.sdk.feature.floatview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.callback.RecordCallback
import com.cydator.click.ClickHandler
import com.cydator.dialog.ClickTypeDialog
import com.cydator.dialog.ScriptNameDialog
import com.cydator.filter.ConfigRegistry
import com.cydator.filter.RecordPlayer
import com.cydator.filter.SpotViewRegistry
import com.cydator.floatbar.FloatBarManager
import com.cydator.model.RecordList
import com.cydator.resource.ViewLoader
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.util.ViewUtils
import java.lang.ref.WeakReference

/**
 * The auto-clicker's float bar, a small window over the game: add a spot, play/stop, speed, save
 * and close. Its containerView is the layer on the game activity that holds the spots; the spots
 * of beans already in the config (a saved script being run) are put on it at once.
 */
@SuppressLint("ViewConstructor")
class GmFloatBar(private val activity: Activity) : FrameLayout(activity) {

    /**
     * One config per activity, shared with the adapter's run and with ClickTypeDialog through
     * FloatViewInfo.
     */
    val config = ConfigRegistry.getConfig(activity)
    val windowManager: WindowManager = activity.windowManager
    val params = WindowManager.LayoutParams()
    /**
     * The container is inflated here but not attached; spots are added into it. The !!s throw if
     * the layout name is missing.
     */
    val containerView: View = ViewLoader.from(activity)!!.load("gamehelper_float_container")!!

    /**
     * Copied from the companion at construction, so setBoxListener must run before the bar is
     * built to take effect.
     */
    private val boxListener = listener
    private val playView: TextView
    private val speedView: TextView
    private var speedIndex = 0

    init {
        // A panel window on the activity. Not focusable and not touch-modal, so touches outside
        // the bar reach the game, and it sits at the top-start corner, 60dp down.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params.format = PixelFormat.TRANSLUCENT
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.TOP or Gravity.START
        params.y = ViewUtils.dp(60f, activity)

        val bar = ViewLoader.from(activity)!!.load("gamehelper_float_bar")!!
        addView(bar)
        playView = ViewUtils.findView("float_play", bar) as TextView
        speedView = ViewUtils.findView("float_speed", bar) as TextView
        ViewUtils.findView("float_add", bar).setOnClickListener { onAddClick() }
        playView.setOnClickListener { onPlayClick() }
        speedView.setOnClickListener { onSpeedClick() }
        ViewUtils.findView("float_save", bar).setOnClickListener { onSaveClick() }
        ViewUtils.findView("float_close", bar).setOnClickListener { close() }

        // Each new bar starts at SPEEDS[0], "1", whatever speed the previous bar left behind.
        RecordPlayer.setSpeedRate(SPEEDS[speedIndex])
        // Beans already in the config, such as a script loaded by the adapter's run, get their
        // spots at once.
        for (bean in config.recordBeanList) {
            ClickHandler.showSpots(config, activity, containerView as ViewGroup, bean)
        }
    }

    private fun onAddClick() {
        // The static listener must be set before the dialog shows, so the dialog works on this
        // bar's config.
        ClickTypeDialog.listener = FloatViewInfo(config, activity)
        val dialog = ClickTypeDialog()
        dialog.widthRatio = 0.75
        dialog.show(activity.fragmentManager, "ClickTypeDialog")
    }

    /**
     * Play loops the config's beans until stop; with no spot there is nothing to play.
     */
    private fun onPlayClick() {
        // Three cases. Playing becomes stopped, with spots reset. An empty bean list only shows a
        // toast. Otherwise playback starts.
        if (config.playing) {
            config.playing = false
            RecordPlayer.executor.shutdownNow() // interrupts the round under way
            for (tag in config.tagList) RecordPlayer.resetSpot(tag)
        } else if (config.recordBeanList.isEmpty()) {
            ViewUtils.showToast("请先添加点击", activity)
        } else {
            config.playing = true
            RecordPlayer.start(config)
        }
        // The label follows the final state, so after the empty-list toast it stays "播放".
        playView.text = if (config.playing) "停止" else "播放"
    }

    private fun onSpeedClick() {
        // Cycles the index 0→1→2→3→0, which steps the rate through "1", "2", "4", "0.5" and back
        // to "1".
        speedIndex = (speedIndex + 1) % SPEEDS.size
        RecordPlayer.setSpeedRate(SPEEDS[speedIndex])
        speedView.text = "x" + SPEEDS[speedIndex]
    }

    /**
     * Saving only toasts the saved name; the bar keeps running.
     */
    private fun onSaveClick() {
        ScriptNameDialog.newInstance(activity.fragmentManager, config, "", object : RecordCallback {
            override fun onUpdate(currentList: ArrayList<RecordList>, recordId: String) {}

            override fun onSave(itemPair: Pair<ArrayList<RecordList>, RecordList>) {
                ViewUtils.showToast("已保存：" + itemPair.second.name, activity)
            }
        }).show()
    }

    /**
     * Stops playback, removes the bar and its spots, and brings the box back.
     */
    private fun close() {
        // Playback is stopped before the spots go, so no round touches a removed view. Both spot
        // kinds are removed for every tag.
        config.playing = false
        RecordPlayer.executor.shutdownNow()
        for (tag in config.tagList) {
            SpotViewRegistry.removeSpotView(tag)
            SpotViewRegistry.removeSwipeSpotView(tag)
        }
        // Fresh lists, so the next bar on this activity starts with no beans or tags.
        config.tagList = ArrayList()
        config.recordBeanList = ArrayList()
        (containerView.parent as ViewGroup?)?.removeView(containerView)
        windowManager.removeView(this)
        // Bars are tracked by activity class name, so removing the name lets a new bar be added
        // there.
        FloatBarManager.floatBarActivities.remove(activity.javaClass.name)
        boxListener?.showBoxFloatView()
    }

    companion object {
        /**
         * The rates are strings, passed to setSpeedRate as they are and shown after "x".
         */
        private val SPEEDS = arrayOf("1", "2", "4", "0.5")

        /** The activity the next bar is added to; FloatBarManager records it. */
        @JvmField
        var activityRef: WeakReference<Activity>? = null

        private var listener: GmtBoxViewListener? = null

        /**
         * Both the listener and the activity are statics shared by every later bar until the next
         * call.
         */
        @JvmStatic
        fun setBoxListener(boxListener: GmtBoxViewListener?, activity: Activity) {
            listener = boxListener
            activityRef = WeakReference(activity)
        }
    }
}
