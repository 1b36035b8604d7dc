package com.cydator.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import com.cydator.filter.ItemFilter
import com.cydator.floatbar.FloatBarManager
import com.cydator.gamebox.GameBoxFloatView
import com.cydator.model.PipConfig
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.server.AppInfoProvider
import com.cydator.state.AppState
import com.game.protocol.ZWSplashActivity
import com.google.gson.Gson

/**
 * The helper's start: lifecycle tracking, app info, settings from the assets, and the floating
 * box on the game activity (the one the launcher's GAME_ACTIVITY meta-data names).
 */
class HelperApplication : Application() {

    private var box: GameBoxFloatView? = null

    override fun onCreate() {
        super.onCreate()
        GmLifecycleUtils.init(this)
        AppInfoProvider.init(this)
        AppState.loadConfig(this, CONFIG_ASSET)
        if (assets.list("")!!.contains(PIP_CONFIG_ASSET)) {
            val json = assets.open(PIP_CONFIG_ASSET).bufferedReader().use { it.readText() }
            ItemFilter.instance.config = Gson().fromJson(json, PipConfig::class.java)
        }
        FloatBarManager.helperActive = true

        val launcher = ComponentName(this, ZWSplashActivity::class.java)
        val gameActivity = packageManager.getActivityInfo(launcher, PackageManager.GET_META_DATA)
            .metaData?.getString("GAME_ACTIVITY")
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // One box per game activity instance, added once it is on screen.
            override fun onActivityResumed(activity: Activity) {
                if (activity.javaClass.name == gameActivity && box?.activity !== activity) {
                    box = GameBoxFloatView.show(activity)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (box?.activity === activity) box = null
            }
        })
    }

    companion object {
        const val CONFIG_ASSET = "gamehelper_config.json"
        const val PIP_CONFIG_ASSET = "gamehelper_pip_config.json"
    }
}
