package com.cydator.base

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.cydator.resource.ViewLoader
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener

/**
 * The helper's dialogs: inflates getLayoutName() by name, then initView() binds it.
 * widthRatio above 0 sizes the dialog to that share of the screen width.
 */
abstract class BaseDialog : DialogFragment() {

    @JvmField
    var rootView: View? = null

    /** The box that opened this dialog. */
    @JvmField
    var anchor: GmtBoxViewListener? = null

    @JvmField
    var widthRatio = 0.0

    abstract fun getLayoutName(): String

    open fun initView() {}

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        rootView = ViewLoader.from(activity)?.load(getLayoutName())
        // The dialog's window gives its content the whole window: a frame lets the layout keep its size.
        return rootView?.let { FrameLayout(activity).apply { addView(it) } }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (widthRatio > 0) {
                val width = (resources.displayMetrics.widthPixels * widthRatio).toInt()
                it.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
