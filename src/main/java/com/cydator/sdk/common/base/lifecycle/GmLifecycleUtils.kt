/*
 * Singleton lifecycle observer. init stores the application and registers this object. After that,
 * every resume overwrites the remembered activity, and destroying that same activity clears it.
 * getTopActivity reads that one slot.
 */
package com.cydator.sdk.common.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the application and the activity that was resumed last.
 */
object GmLifecycleUtils : Application.ActivityLifecycleCallbacks {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var application: Application

    /**
     * Held weakly so the remembered activity can still be collected; get() may then return null.
     */
    private var topActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // An identity check: if an older activity is destroyed after a newer one has resumed, the
        // newer one stays remembered.
        if (topActivity?.get() === activity) topActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
