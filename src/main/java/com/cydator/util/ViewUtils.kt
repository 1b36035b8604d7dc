/*
 * Looks up layouts, drawables and ids by resource name through a ViewLoader built from the
 * application on each call. It also wraps dp sizes, throttled clicks, toasts and confirm dialogs,
 * so callers need no context of their own.
 */
package com.cydator.util

import android.app.AlertDialog
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import com.cydator.resource.ViewLoader
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.ui.ViewClickCallback

/**
 * The helper's view helpers: views and resources by name, sizes, clicks, toasts and dialogs.
 */
object ViewUtils {

    /**
     * A dialog of this type gets the warning title; any other type shows no title.
     */
    const val TYPE_WARNING = 1

    /** The auto-click guide page, shipped in the assets. */
    const val guideUrl = "file:///android_asset/gamehelper_guide.html"

    interface DialogCallback {
        fun onConfirmClick()
    }

    @JvmStatic
    fun resources(): ViewLoader = ViewLoader(GmLifecycleUtils.application)

    @JvmStatic
    fun getLayoutId(name: String): Int = resources().getLayoutId(name)

    @JvmStatic
    fun getDrawable(name: String) = resources().getDrawable(name)

    /**
     * findView asserts that both the root and the found view are non-null and throws otherwise;
     * findChild returns null in either case.
     */
    @JvmStatic
    fun findView(name: String, root: View?): View = root!!.findViewById<View>(resources().getId(name))!!

    @JvmStatic
    fun findChild(root: View?, name: String): View? = root?.findViewById<View>(resources().getId(name))

    /**
     * Converts dp to pixels with the context's display density and truncates the result, e.g. 48dp
     * at density 2.75 gives 132.
     */
    @JvmStatic
    fun dp(value: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun setClick(view: View, action: (View) -> Unit) {
        view.setOnClickListener(ViewClickCallback(action))
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(msg: String, context: Context? = null) {
        // With no context given, the application context shows the toast.
        Toast.makeText(context ?: GmLifecycleUtils.application, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a message with a confirm button on the top activity; confirming calls the callback.
     */
    @JvmStatic
    fun showDialog(type: Int, title: String, callback: DialogCallback? = null) {
        // With no top activity the dialog is skipped, and the callback never runs.
        val activity = GmLifecycleUtils.getTopActivity() ?: return
        AlertDialog.Builder(activity)
            .setTitle(if (type == TYPE_WARNING) "提示" else null)
            .setMessage(title)
            .setPositiveButton("确定") { _, _ -> callback?.onConfirmClick() }
            .show()
    }
}
