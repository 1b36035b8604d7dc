/*
 * Tracks, by activity class name, where a float bar or a screen-record bar has been added, and
 * gates the helper dialogs. addFloatBar puts a GmFloatBar container on the top activity's decor
 * view and adds the bar to the window manager. Each show method opens its dialog only when
 * helperActive is true and the matching config switch equals exactly 1, and returns whether it
 * did. All state lives in process-wide mutable fields, so helperActive and AppState.config must be
 * set before any show call can succeed.
 */
package com.cydator.floatbar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.cydator.dialog.PipDialog
import com.cydator.dialog.RecordListDialog
import com.cydator.dialog.ScreenRecordPanel
import com.cydator.log.Logger
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.GmFloatBar
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.state.AppState

/**
 * 悬浮球逻辑管理类.
 */
object FloatBarManager {

    @JvmField
    var floatBarStyle = 1
    @JvmField
    var helperActive = false
    @JvmField
    var recordFloatBar: GmRecordFloatBar? = null

    /**
     * One RecordListDialog is kept and reused across calls, which is why the static-leak lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var simulateClickPanel: RecordListDialog? = null

    // 防止重复添加悬浮球.
    @JvmField
    val floatBarActivities: MutableList<String> = ArrayList()

    // 录屏设置界面的悬浮球.
    @JvmField
    val screenRecordBarActivities: MutableList<String> = ArrayList()

    @JvmStatic
    fun addFloatBar(activity: Activity, boxListener: GmtBoxViewListener?) {
        // 一个Activity只添加一个悬浮球.
        if (floatBarActivities.contains(activity.javaClass.name)) {
            // The check uses the class name, so two instances of the same activity class share one
            // entry.
            return
        }
        GmFloatBar.setBoxListener(boxListener, activity)
        val float = GmFloatBar(activity)

        // 悬浮球容器添加到顶部Activity的DecorView.
        val topActivity = GmLifecycleUtils.getTopActivity()
        if (null != topActivity) {
            val viewGroup = topActivity.window?.decorView as ViewGroup?
            if (null != viewGroup) {
                viewGroup.clipChildren = false
                // addView throws if the view already has a parent, so the container is first
                // removed from any earlier one.
                if (null != float.containerView.parent) (float.containerView.parent as ViewGroup).removeView(float.containerView)
                viewGroup.addView(float.containerView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                // The name recorded comes from GmFloatBar.activityRef, not from the activity
                // argument. When no top activity or decor view exists, nothing is recorded, so a
                // later call for the same activity adds another bar.
                if (null != GmFloatBar.activityRef) {
                    val addFloat = GmFloatBar.activityRef?.get()?.javaClass?.name
                    if (!floatBarActivities.contains(addFloat)) {
                        floatBarActivities.add(addFloat!!)
                    }
                }
            }
        }
        // 准备容器添加到wm.
        float.windowManager.addView(float, float.params)
    }

    /**
     * 显示录屏界面.
     */
    @JvmStatic
    fun showScreenRecordPanel(activity: Activity): Boolean {
        val config = AppState.config
        // A null config counts as off, and any switch value other than 1 also blocks the panel.
        val allSwitchOpen = null != config && config.screenRecordSwitch == 1
        if (helperActive && allSwitchOpen) {
            val recordPanel = ScreenRecordPanel()
            recordPanel.show(activity.fragmentManager, "screenRecordPanel")
            return true
        }
        return false
    }

    /**
     * 显示Pip界面.
     */
    @JvmStatic
    fun showPipDialog(activity: Activity, boxListener: GmtBoxViewListener): Boolean {
        val config = AppState.config
        val allSwitchOpen = null != config && config.pipSwitch == 1
        if (helperActive && allSwitchOpen) {
            // The listener is set on the dialog class before the instance is created and shown.
            PipDialog.boxListener = boxListener
            val pipDialog = PipDialog()
            pipDialog.show(activity.fragmentManager, "pipDialog")
            return true
        }
        return false
    }

    /**
     * 显示模拟点击面板.
     */
    @JvmStatic
    fun showSimulateClickPanel(activity: Activity, boxListener: GmtBoxViewListener): Boolean {
        val config = AppState.config
        val allSwitchOpen = null != config && config.simulateClickSwitch == 1
        // Unlike the other panels, this one is refused for activity classes that already carry a
        // float bar.
        if (helperActive && allSwitchOpen
            && !floatBarActivities.contains(activity.javaClass.name)
        ) {
            // The dialog is built only once, so its listener stays the one from the first call,
            // and later calls show that same instance again.
            if (simulateClickPanel == null) {
                RecordListDialog.boxListener = boxListener
                simulateClickPanel = RecordListDialog()
            }
            simulateClickPanel?.show(activity.fragmentManager, "simulateClickPanel")
            return true
        }
        return false
    }

    /**
     * 是否存在对应的界面悬浮球.
     */
    @JvmStatic
    fun hasFloatBar(activity: Activity): Boolean {
        return floatBarActivities.contains(activity.javaClass.name)
    }

    /**
     * 是否存在对应的录屏悬浮球.
     */
    @JvmStatic
    fun hasScreenRecordBar(context: Context): Boolean {
        screenRecordBarActivities.forEach {
            Logger.log(">>>>>>>>>> mScreenRecordBarList ->  $it")
        }
        val contextName = context.javaClass.name
        val applicationName = GmLifecycleUtils.application.javaClass.name
        // Names are checked in order: the application class, then the top activity's class, then
        // the given context's class. For example, a context of activity B returns true when the
        // top activity A is listed.
        if (screenRecordBarActivities.contains(applicationName)) {
            return true
        }
        val topActivity = GmLifecycleUtils.getTopActivity()
        Logger.log(">>>>>>>>>> hasAddScreenRecordBar topActivity $topActivity")
        if (null != topActivity) {
            if (screenRecordBarActivities.contains(topActivity.javaClass.name)) {
                return true
            }
        }
        return screenRecordBarActivities.contains(contextName)
    }

}
