package com.cydator.l

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.cydator.filter.HideOverlayAction
import com.cydator.filter.MiniWindowHelper
import com.cydator.listener.FloatPermissionListener

/**
 * The permission to draw over other apps, which the mini window needs.
 */
object OverlayPermissionHelper {

    /**
     * Below Android 6 the permission is granted at install.
     */
    fun hasPermission(activity: Activity): Boolean {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)
    }

    /**
     * Asks the user first. Agreeing opens the app's overlay settings page; when the activity is
     * back in front, the listener is told whether the permission is now granted. Refusing reports
     * false at once.
     */
    fun requestPermission(activity: Activity, listener: FloatPermissionListener) {
        val refuse: () -> Unit = if (listener is MiniWindowHelper) {
            HideOverlayAction(listener)
        } else {
            { listener.onPermissionResult(false) }
        }
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("小窗模式需要开启悬浮窗权限，是否前往设置开启？")
            .setCancelable(false)
            .setPositiveButton("去开启") { _, _ -> openSettings(activity, listener) }
            .setNegativeButton("取消") { _, _ -> refuse() }
            .show()
    }

    private fun openSettings(activity: Activity, listener: FloatPermissionListener) {
        activity.application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(resumed: Activity) {
                    if (resumed === activity) {
                        activity.application.unregisterActivityLifecycleCallbacks(this)
                        listener.onPermissionResult(hasPermission(activity))
                    }
                }

                override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(started: Activity) {}
                override fun onActivityPaused(paused: Activity) {}
                override fun onActivityStopped(stopped: Activity) {}
                override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(destroyed: Activity) {}
            })
        activity.startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            )
        )
    }
}
