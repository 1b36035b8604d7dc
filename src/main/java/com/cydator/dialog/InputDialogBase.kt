package com.cydator.dialog

import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cydator.base.BaseDialog

/**
 * A dialog with a text input: params says where it sits, which fragment manager shows it and
 * which view takes the typing (its keyboard is hidden on dismiss).
 */
abstract class InputDialogBase<T : InputDialogBase<T>> : BaseDialog() {

    class Params {
        @JvmField
        var gravity = Gravity.CENTER
        @JvmField
        var fragmentManager: FragmentManager? = null
        @JvmField
        var inputId = 0
    }

    @JvmField
    val params = Params()

    abstract fun initView(root: View)

    override fun initView() {
        initView(rootView!!)
    }

    /**
     * Shows the dialog with params.fragmentManager.
     */
    @Suppress("UNCHECKED_CAST")
    fun show(): T {
        show(params.fragmentManager, javaClass.simpleName)
        return this as T
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(params.gravity)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        val input = rootView?.findViewById<View>(params.inputId)
        if (input != null) {
            val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(input.windowToken, 0)
        }
        super.onDismiss(dialog)
    }
}
