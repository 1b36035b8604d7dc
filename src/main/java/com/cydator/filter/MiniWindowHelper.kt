/*
 * Moves a game's rendering view (a GL surface, a plain surface, a system WebView or a Tencent
 * WebView) out of the activity's view tree into a floating overlay window, and puts it back later.
 * attachToActivity checks the config and the overlay permission, finds the view through
 * ViewFinder, and records the view, its parent and its index in shared fields. It then pauses or
 * configures the view and hands it to FloatWindowManager. restoreGameView reverses this from the
 * same recorded parent and index, so it only works after a successful attach; it runs from the
 * float window's callback and from onActivityResumed. resumeGameView and invokeConfigMethods drive
 * the view's lifecycle through reflection, using per-game method lists from ItemFilter's config.
 */
package com.cydator.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.cydator.hook.surface.HookInstaller
import com.cydator.listener.FloatPermissionListener
import com.cydator.log.Logger
import com.cydator.model.PipConfigItem
import com.cydator.l.OverlayPermissionHelper
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.util.ViewUtils
import com.cydator.window.FloatWindowManager
import java.lang.reflect.InvocationTargetException

/**
 * Lint is silenced because the fields below hold an Activity and Views for as long as this helper
 * lives.
 */
@SuppressLint("StaticFieldLeak")
//获取activity信息，他知道 activity 生命周期
class MiniWindowHelper : Application.ActivityLifecycleCallbacks, FloatPermissionListener {

    /**
     * Built once, on first use. Its callback restores with isClickRestore = false, so closing
     * through the window also takes the pause branch in restoreGameView.
     */
    private val floatWindowHolder: FloatWindowManager by lazy {
        FloatWindowManager { restoreGameView(false) }
    }

    /**
     * Stored before the permission check, so onPermissionResult can retry the attach for the same
     * activity.
     */
    var currentActivity: Activity? = null
    var gameView: View? = null
    /**
     * The parent and index record where the game view sat, so restoreGameView can re-add it in the
     * same slot; the index stays -1 until an attach gets past the parent lookup.
     */
    var gameViewParent: ViewGroup? = null
    /**
     * One-shot hook: onActivityStopped invokes it and then clears it.
     */
    var stopCallback: (() -> Unit)? = null
    var gameViewIndex = -1

    fun getFloatWindow(): FloatWindowManager = floatWindowHolder

    fun attachToActivity(activity: Activity) {
        // Falls back to 1 when the config, the list or its first entry is missing, so a missing
        // config allows the mini window. Any other value shows a toast and stops.
        val pipMode = ItemFilter.instance.config?.pipModeItems?.firstOrNull()?.pipMode ?: 1
        if (pipMode.toString() != 1.toString()) {
            ViewUtils.showToast("当前游戏暂不支持小窗模式哦！")
            return
        }
        currentActivity = activity
        // Without overlay permission, the request is made with this helper as listener and attach
        // returns; onPermissionResult calls attach again once the user answers.
        if (!OverlayPermissionHelper.hasPermission(activity)) {
            OverlayPermissionHelper.requestPermission(activity, this)
            return
        }
        GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this) // one copy, however often attach runs
        GmLifecycleUtils.application
            .registerActivityLifecycleCallbacks(this)
        val decorView = activity.window.decorView
        val start = System.currentTimeMillis()
        // The primary lookup runs first and the parent-class fallback second. If both return null,
        // nothing is moved, although the lifecycle callbacks are already registered by then.
        var deepView: View? = ViewFinder.findTargetView(decorView)
        if (deepView == null) {
            deepView = ViewFinder.fallbackFindGameViewByParentClass(decorView)
        }
        if (deepView != null) {
            val width = deepView.measuredWidth
            val height = deepView.measuredHeight
            // creates the float window before the game view is detached
            getFloatWindow()
            gameView = deepView
            Log.d(
                "PipTrace",
                ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView ${
                    "${
                        when {
                            deepView is GLSurfaceView -> "GLSurfaceView "
                            deepView is SurfaceView -> "SurfaceView "
                            ViewFinder.isTbsWebView(deepView) -> "tencent WebView "
                            deepView is WebView -> "WebView "
                            else -> "未知："
                        }
                    }${deepView.javaClass.name}"
                } $activity ${(System.currentTimeMillis() - start)}"
            )
            // The cast throws when the view has no ViewGroup parent; the catch only logs it, and
            // the view stays where it is.
            try {
                val gameViewParentView = deepView.parent as ViewGroup
                // The index is taken before removal so the view can go back among its siblings in
                // the same order.
                gameViewIndex = gameViewParentView.indexOfChild(deepView)
                gameViewParent = gameViewParentView
                Log.d("PipTrace", ">>>>>>>>>>>>>>> gameViewParent ${gameViewParent?.javaClass?.name}")

                when (deepView) {
                    is SurfaceView -> {
                        // A GL view gets the hooks installed and is paused before it leaves its
                        // parent; resumeGameView later posts its onResume after a delay.
                        if (deepView is GLSurfaceView) {
                            HookInstaller.installHooks()
                            deepView.onPause()
                        } else {
                            ItemFilter.instance.getInvokeMethodsOnPauseItems().forEach {
                            }
                        }
                        // setFixedSize pins the surface buffer to the view's current pixel width
                        // and height, instead of letting it follow the size of whatever layout
                        // holds it next.
                        if (ItemFilter.instance.isFixedSize()) {
                            deepView.getHolder()
                                .setFixedSize(deepView.getWidth(), deepView.getHeight())
                        }
                    }

                    is WebView -> {
                        configureWebView(deepView)
                    }

                    else -> {
                        if (ViewFinder.isTbsWebView(deepView)) {
                            configureWebView(deepView)
                        }
                    }
                }
                // A View can only have one parent, so it must be removed here first; adding it to
                // the float window while still attached would throw IllegalStateException.
                gameViewParent?.removeView(deepView)
                getFloatWindow().containerFl.visibility = View.GONE
                getFloatWindow().addGameView(deepView)
                // Places the window at x 0 and halfway down the screen; for example, a screen
                // height of 2400 gives y 1200.
                getFloatWindow().setPosition(0, DisplayHelper.getScreenHeight(activity) / 2)
                // When the float window reports a height of 720 or less, a warning dialog appears;
                // confirming it runs attachToActivity again with the same activity. For example,
                // 720 triggers the dialog but 721 does not.
                getFloatWindow().setLayoutListener { width, height ->
                    if (height <= 720) {
                        ViewUtils.showDialog(
                            type = ViewUtils.TYPE_WARNING,
                            title = "当前模式已不支持小窗模式，系统设置-显示-分辨率调整-设为最大分辨率或更高-重启游戏使用小窗！",
                            callback = object : ViewUtils.DialogCallback {
                                override fun onConfirmClick() {
                                    attachToActivity(activity)
                                }
                            }
                        )
                    }
                }
            } catch (e: Exception) {
                Log.d("PipTrace", ">>>>>>>>>>>>>>> handleGameView异常 " + e.message)
            }
        }
    }

    /**
     * Resumes the game view in a way that matches its kind. GL views and the config-driven methods
     * run after a delay on the main thread; the other kinds resume at once.
     */
    fun resumeGameView(gameView: View) {
        Log.d("PipTrace", ">>>>>>>>>>>> ${gameView} invokeGameViewOnResume invokeMethod")
        val config = ItemFilter.instance.config
        // The delay comes from the first delayResumeItems entry, or 300 ms if there is none. The
        // same value is used for both posted tasks.
        val delayTime = config?.delayResumeItems?.firstOrNull()?.timeMillis ?: 300L
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            invokeResumeConfigs()
        }, delayTime)
        if (gameView is SurfaceView) {
            if (gameView is GLSurfaceView) {
                Handler(Looper.getMainLooper()).postDelayed({
                    resumeGlSurfaceView(gameView)
                }, delayTime)
            } else {
                // For a plain SurfaceView, the recorded parent gets windowFocusChanged(true) and
                // then resume, before the view's own resume. Each call only logs if the method is
                // missing.
                gameViewParent?.let {
                    invokeWindowFocusChanged(it, true)
                    invokeNoArgMethod(it, "resume")
                }
                invokeNoArgMethod(gameView, "resume")
            }
        } else if (gameView is WebView) {
            gameView.onResume()
        } else if (ViewFinder.isTbsWebView(gameView)) {
            // getDeclaredMethod only sees methods declared on the exact class, so the loop climbs
            // the superclass chain to the Tencent WebView class. If the chain never reaches it,
            // clazz ends up null and nothing is invoked. Passing false to forName loads the class
            // without running its static initializers.
            var clazz: Class<*>? = gameView.javaClass
            val webViewClazz = Class.forName(
                "com.tencent.smtt.sdk.WebView",
                false,
                gameView.javaClass.classLoader
            )
            while (clazz != null && clazz != webViewClazz) {
                clazz = clazz.superclass
            }
            clazz?.let {
                val method = it.getDeclaredMethod("onResume")
                method.apply {
                    setAccessible(true)
                    invoke(gameView)
                }
            }
        } else {
            invokeNoArgMethod(gameView, "onResume")
        }
    }


    /**
     * Runs only while a game view is recorded. A null list makes !! throw, and that is caught and
     * logged here.
     */
    private fun invokeResumeConfigs() {
        try {
            gameView?.let {
                invokeConfigMethods(ItemFilter.instance.getInvokeMethodsOnResumeItems()!!)
            }
        } catch (e: Exception) {
            Log.d("PipTrace", ">>>>>>>>>>>>执行 " + "invokeMethodByConfigOnResume" + " Exception 异常 " + e.message)
        }
    }

    private fun resumeGlSurfaceView(gameView: View) {
        (gameView as GLSurfaceView).onResume()
    }

    /**
     * Sets the zoom and layout options on either kind of WebView. The initial scale comes from the
     * first webScaleItems entry and falls back to 0, which a system WebView treats as its default
     * scale.
     */
    fun configureWebView(webView: View) {
        val configSize = ItemFilter.instance.config?.webScaleItems?.firstOrNull()?.scale ?: 0
        if (webView is WebView) {
            try {
                webView.setInitialScale(configSize)
                webView.getSettings().setJavaScriptEnabled(true)
                webView.getSettings().setSupportZoom(true)
                webView.getSettings().setUseWideViewPort(true)
                webView.getSettings().setBuiltInZoomControls(true)
                webView.getSettings().setDisplayZoomControls(false)
                webView.getSettings().setLoadWithOverviewMode(true)
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                Logger.log("PipTrace", ">>>>>>>>>>>>>>>handlerWebView url   ${webView.getUrl()}")
            } catch (e: Exception) {
                Log.d("PipTrace", ">>>>>>>>>>>>>>handlerWebView 异常 " + e.message)
            }
        } else { //判断获取到的view是否是腾讯 WebView
            // The Tencent WebView gets the same settings through reflection. Each of the two
            // blocks has its own catch, so a failed setInitialScale does not stop the settings
            // step.
            if (ViewFinder.isTbsWebView(webView)) {
                try {
                    val method = webView.javaClass.getDeclaredMethod(
                        "setInitialScale",
                        Int::class.javaPrimitiveType
                    )
                    method.setAccessible(true)
                    method.invoke(webView, configSize)
                } catch (e: Exception) {
                    Log.d("PipTrace", ">>>>>>>>isTxWebView  setInitialScale " + e.message)
                }
                try {
                    //调用getSettings得到腾讯settings
                    val settingsObj = invokeNoArgMethod(webView, "getSettings")
                    settingsObj?.let {
                        // Each setter is looked up as declared on the settings object's runtime
                        // class with a primitive boolean parameter. The first failure throws and
                        // skips the setters after it.
                        settingsObj.javaClass.getDeclaredMethod(
                            "setJavaScriptEnabled",
                            java.lang.Boolean.TYPE
                        ).invoke(settingsObj, true)
                        settingsObj.javaClass.getDeclaredMethod(
                            "setSupportZoom",
                            java.lang.Boolean.TYPE
                        ).invoke(settingsObj, true)
                        settingsObj.javaClass.getDeclaredMethod(
                            "setUseWideViewPort",
                            java.lang.Boolean.TYPE
                        ).invoke(settingsObj, true)
                        settingsObj.javaClass.getDeclaredMethod(
                            "setBuiltInZoomControls",
                            java.lang.Boolean.TYPE
                        ).invoke(settingsObj, true)
                        settingsObj.javaClass.getDeclaredMethod(
                            "setDisplayZoomControls",
                            java.lang.Boolean.TYPE
                        ).invoke(settingsObj, false)
                        settingsObj.javaClass.getDeclaredMethod(
                            "setLoadWithOverviewMode",
                            java.lang.Boolean.TYPE
                        ).invoke(settingsObj, true)

                        // The LayoutAlgorithm enum is found among the settings class's nested
                        // classes by its simple name. Its SINGLE_COLUMN constant is then passed to
                        // setLayoutAlgorithm, looked up with the constant's runtime class as the
                        // parameter type.
                        for (clazz in settingsObj.javaClass.declaredClasses) {
                            if (clazz.simpleName == "LayoutAlgorithm") {
                                @Suppress("UNCHECKED_CAST")
                                val layoutAlgorithms = clazz.enumConstants as Array<Enum<*>>
                                for (algorithm in layoutAlgorithms) {
                                    if (algorithm.name == "SINGLE_COLUMN") {
                                        settingsObj.javaClass.getDeclaredMethod(
                                            "setLayoutAlgorithm",
                                            algorithm.javaClass
                                        ).invoke(settingsObj, algorithm)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d("PipTrace", ">>>>>>>>>>>>>>handlerTxWebView 异常 " + e.message)
                }
            }
        }
    }

    /**
     * Calls the methods named in config items on the game view or on a sibling view. Types and
     * arguments are semicolon-separated strings: types "int;boolean" with args "3;true" become
     * (int, boolean) and (3, true). An unknown type name maps to Void, so no declared method
     * matches; that item fails, is logged, and the rest still run.
     */
    fun invokeConfigMethods(list: ArrayList<PipConfigItem>) {
        try {
            gameView?.let { view ->
                fun invokeMethod(func: String, item: PipConfigItem) {
                    try {
                        val parameterTypes = item.invokeMethodParamTypes ?: ""
                        val parameterList = parameterTypes.split(";").filter { it.isNotEmpty() }
                        val arrayOfParameterTypes: Array<Class<*>> = if (parameterList.isEmpty()) {
                            emptyArray()
                        } else {
                            parameterList.map<String, Class<*>> { typeName ->
                                getClassFromTypeName(typeName) ?: Void::class.java
                            }.toTypedArray()
                        }
                        // Argument i is converted with type i. Giving more arguments than types
                        // throws an index error, and giving fewer makes invoke reject the count;
                        // the per-item catch handles both.
                        val paramsList = (item.invokeMethodArgs ?: "").split(";").filter { it.isNotEmpty() } // 参数value
                        val argValues = if (paramsList.isEmpty()) {
                            emptyArray<Any?>()
                        } else {
                            paramsList.mapIndexed { i, paramValueStr ->
                                convertArgument(arrayOfParameterTypes[i], paramValueStr)
                            }.toTypedArray()
                        }
                        val targetName = item.invokeMethodTarget ?: ""
                        // 查找目标 View：类名不匹配时在 gameViewParent 中按类名查找
                        fun findInvokeMatchingView(root: ViewGroup): View? {
                            return ViewFinder.findViewByClassName(root, targetName)
                        }
                        // When a target class name is given and differs from the game view's
                        // class, that class is searched for under the recorded parent, falling
                        // back to the game view itself. With no recorded parent, !! throws inside
                        // the per-item catch.
                        val targetView = if (targetName.isNotBlank() && view.javaClass.name != targetName) {
                            findInvokeMatchingView(gameViewParent!!) ?: view
                        } else view
                        val clazz = targetView.javaClass
                        Log.d("PipTrace", ">>>>>>>>>>>>>>>>>>>>>findInvokeMatchingView $targetView $clazz")
                        val method = if (arrayOfParameterTypes.isEmpty()) {
                            clazz.getDeclaredMethod(func).apply { isAccessible = true }
                        } else {
                            clazz.getDeclaredMethod(func, *arrayOfParameterTypes)
                                .apply { isAccessible = true }
                        }
                        if (arrayOfParameterTypes.isEmpty()) {
                            method.invoke(targetView)
                        } else {
                            method.invoke(targetView, *argValues)
                        }
                    } catch (e: Exception) {
                        Log.d("PipTrace", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig func 异常 " + e.message)
                    }
                }
                // Items run in list order, and each failure stays contained in its own item.
                list.forEach {
                    Logger.log("PipTrace", ">>>>>>>>>>>>config ${it.invokeMethodName ?: ""}")
                    invokeMethod(it.invokeMethodName ?: "", it)
                }
            }
        } catch (e: Exception) {
            Log.d("PipTrace", ">>>>>>>>>>>>执行 " + "handleInvokeMethodByConfig" + " Exception 异常 " + e.message)
        }
    }

    /**
     * Acts only while the float view is attached to a window, so a second call, or a call before
     * any attach, does nothing. The window is torn down first, then the game view goes back to its
     * recorded parent.
     */
    fun restoreGameView(isClickRestore: Boolean) {
        val bool = getFloatWindow().floatView.parent != null
        if (bool) {
            val floatWindow = getFloatWindow()
            // The immediate removal runs synchronously, so the float view is already off the
            // window when the game view is taken out of the container below.
            floatWindow.windowManager.removeViewImmediate(floatWindow.floatView)
            gameView?.let { view ->
                val windowManager = getFloatWindow()
                try {
                    // The game view takes the float window's layoutParams before it is re-added.
                    // If removeView throws, the receiver unregister in this try is skipped.
                    view.layoutParams = windowManager.layoutParams
                    windowManager.containerFl.removeView(
                        view
                    )
                    windowManager.context.unregisterReceiver(windowManager.receiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val currentFloatWindow = getFloatWindow()
                // A second guard that removes the float view from any parent it still has after
                // the window removal.
                if (currentFloatWindow.floatView.parent != null) {
                    try {
                        val parent = currentFloatWindow.floatView.parent as ViewGroup
                        parent.removeView(currentFloatWindow.floatView)
                    } catch (e: Exception) {
                        Logger.logError(Log.getStackTraceString(e))
                    }
                }
                // Re-adds the view at the recorded index. An index of -1 makes addView append it
                // at the end.
                gameViewParent?.let { parentView ->
                    parentView.addView(view, gameViewIndex)
                    gameView?.let {
                        // For a plain SurfaceView, the parent gets windowFocusChanged(false) and
                        // pause, mirroring the resume path in resumeGameView.
                        if (it is SurfaceView && it !is GLSurfaceView) {
                            ItemFilter.instance.getInvokeMethodsOnPauseItems().forEach {
                            }
                            gameViewParent?.let {
                                invokeWindowFocusChanged(it, false)
                                invokeNoArgMethod(it, "pause")
                            }
                        }
                    }
                    // A restore from the float window (false) also pauses the game view and runs
                    // the pause config methods. A restore from an activity resume (true) leaves
                    // the view running.
                    if (!isClickRestore) {
                        gameView?.let { gameView ->
                            if (gameView is GLSurfaceView) {
                                gameView.onPause()
                                Log.d("PipTrace", ">>>>>>>>>>>> $gameView invokeGameViewOnPause GLSurfaceView")
                            } else if (gameView is WebView) {
                                gameView.onPause()
                                Log.d("PipTrace", ">>>>>>>>>>>> $gameView invokeGameViewOnPause WebView")
                            } else {
                                invokeNoArgMethod(gameView, "onPause")
                                Log.d("PipTrace", ">>>>>>>>>>>> $gameView invokeGameViewOnPause Other")
                            }
                            try {
                                this.gameView?.let {
                                    invokeConfigMethods(ItemFilter.instance.getInvokeMethodsOnPauseItems()!!)
                                }
                            } catch (e: Exception) {
                                Log.d("PipTrace", ">>>>>>>>>>>>执行 getInvokeMethodsOnPause Exception 异常 " + e.message)
                            }
                        }
                    }
                }
            }
            // Callbacks are unregistered only when a restore actually ran. The next attach
            // registers them again.
            GmLifecycleUtils.application
                .unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Returns the method's result, or null for a void method and for the three caught reflection
     * failures; any other exception reaches the caller. Only methods declared on the runtime class
     * are found, not inherited ones.
     */
    fun invokeNoArgMethod(gameView: View, methodName: String): Any? {
        var message = ""
        try {
            Log.d("PipTrace", ">>>>>>>>>>>> $gameView 执行invokeMethod  $methodName invokeMethod")
            val method = gameView.javaClass.getDeclaredMethod(methodName)
            method.isAccessible = true
            return if (method.returnType == Void.TYPE) {
                method.invoke(gameView)
                null
            } else {
                method.invoke(gameView)
            }
        } catch (e: NoSuchMethodException) {
            message = ">>>>>>>>>>>>执行$methodName" + " NoSuchMethodException 异常 " + e.message
        } catch (e: IllegalAccessException) {
            message = ">>>>>>>>>>>>执行$methodName" + " IllegalAccessException 异常 " + e.message
        } catch (e: InvocationTargetException) {
            message = ">>>>>>>>>>>>执行$methodName" + " InvocationTargetException 异常 " + e.message
        }
        // Reached only after a caught failure, because a successful call returns inside the try.
        Log.d("PipTrace", message)
        return null
    }


    /**
     * Same pattern as invokeNoArgMethod, but it calls windowFocusChanged with a primitive boolean
     * argument.
     */
    fun invokeWindowFocusChanged(gameView: View, hasWindowFocus: Boolean): Any? {
        var message = ""
        try {
            Log.d("PipTrace", ">>>>>>>>>>>> $gameView windowFocusChanged invokeMethod")
            val method =
                gameView.javaClass.getDeclaredMethod("windowFocusChanged", java.lang.Boolean.TYPE)
            method.isAccessible = true
            return if (method.returnType == Void.TYPE) {
                method.invoke(gameView, hasWindowFocus)
                null
            } else {
                method.invoke(gameView, hasWindowFocus)
            }
        } catch (e: NoSuchMethodException) {
            message = ">>>>>>>>>>>>执行windowFocusChanged" + " NoSuchMethodException 异常 " + e.message
        } catch (e: IllegalAccessException) {
            message = ">>>>>>>>>>>>执行windowFocusChanged" + " IllegalAccessException 异常 " + e.message
        } catch (e: InvocationTargetException) {
            message = ">>>>>>>>>>>>执行windowFocusChanged" + " InvocationTargetException 异常 " + e.message
        }
        Log.d("PipTrace", message)
        return null
    }

    /**
     * Names must be lowercase, for example "int" or "string". "Integer", "String" or anything else
     * unlisted returns null.
     */
    private fun getClassFromTypeName(typeName: String): Class<*>? {
        Log.d("PipTrace", ">>>>>>>>>>>> getClassFromTypeName $typeName")
        return when (typeName) {
            "int" -> Int::class.javaPrimitiveType
            "boolean", "bool" -> Boolean::class.javaPrimitiveType
            "float" -> Float::class.javaPrimitiveType
            "double" -> Double::class.javaPrimitiveType
            "long" -> Long::class.javaPrimitiveType
            "short" -> Short::class.javaPrimitiveType
            "byte" -> Byte::class.javaPrimitiveType
            "char" -> Char::class.javaPrimitiveType
            "string" -> String::class.java
            else -> null
        }
    }

    /**
     * Turns the config string into a value of the parameter type. A number that cannot be parsed
     * becomes null, for example "abc" for int, and invoke then rejects it for a primitive
     * parameter. The Boolean branch gives true only for "true" in any letter case, and false for
     * anything else. Char takes the first character, or null for an empty string.
     */
    private fun convertArgument(paramType: Class<*>, value: String): Any? {
        return when {
            paramType == Int::class.javaPrimitiveType || paramType == Int::class.javaObjectType -> value.toIntOrNull()
            paramType == Boolean::class.javaPrimitiveType || paramType == Boolean::class.javaObjectType -> value.toBoolean()
            paramType == Float::class.javaPrimitiveType || paramType == Float::class.javaObjectType -> value.toFloatOrNull()
            paramType == Double::class.javaPrimitiveType || paramType == Double::class.javaObjectType -> value.toDoubleOrNull()
            paramType == Long::class.javaPrimitiveType || paramType == Long::class.javaObjectType -> value.toLongOrNull()
            paramType == Short::class.javaPrimitiveType || paramType == Short::class.javaObjectType -> value.toShortOrNull()
            paramType == Byte::class.javaPrimitiveType || paramType == Byte::class.javaObjectType -> value.toByteOrNull()
            paramType == Char::class.javaPrimitiveType -> value.firstOrNull()
            else -> value // String
        }
    }


    /**
     * A denial shows a warning dialog and stops. A grant re-runs attach on the remembered
     * activity, then runs MinimizeAction on the recorded game view if one is set.
     */
    override fun onPermissionResult(granted: Boolean) {
        if (!granted) {
            ViewUtils.showDialog(
                type = ViewUtils.TYPE_WARNING,
                title = "开启画中画需要相应悬浮窗权限，请打开后重试~",
            )
            return
        }
        currentActivity?.let { a -> attachToActivity(a); gameView?.let { MinimizeAction(this, a, it).invoke() } }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Runs when any activity is destroyed: it clears all pending callbacks on the float window's
     * handler and cancels its timer.
     */
    override fun onActivityDestroyed(activity: Activity) {
        getFloatWindow().apply {
            handler.removeCallbacksAndMessages(null)
            timer.cancel()
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    /**
     * Runs when any activity resumes. It restores the view without the pause branch, and does
     * nothing if the float window is not showing.
     */
    override fun onActivityResumed(activity: Activity) {
        restoreGameView(isClickRestore = true)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Clearing the callback after invoking it means it runs only once per assignment.
     */
    override fun onActivityStopped(activity: Activity) {
        stopCallback?.invoke()
        stopCallback = null
    }
}
