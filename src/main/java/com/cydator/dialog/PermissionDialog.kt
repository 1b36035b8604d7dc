package com.cydator.dialog

import android.app.FragmentManager
import android.widget.TextView
import com.cydator.base.BaseDialog
import com.cydator.util.ViewUtils

/**
 * Asks the user about a permission: the content text with a confirm and a cancel button. Each
 * button closes the dialog and then runs its action. Built with create(...).setXxx(...).show().
 */
class PermissionDialog : BaseDialog() {

    private var manager: FragmentManager? = null
    private var content = ""
    private var confirmText = ""
    private var cancelText = ""
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    override fun getLayoutName(): String = "gamehelper_record_permission_dialog"

    override fun initView() {
        (ViewUtils.findView("gamehelper_record_permission_content", view) as TextView).text = content
        val confirm = ViewUtils.findView("gamehelper_record_permission_confirm", view) as TextView
        val cancel = ViewUtils.findView("gamehelper_record_permission_cancel", view) as TextView
        confirm.text = confirmText
        cancel.text = cancelText
        ViewUtils.setClick(confirm) {
            dismissAllowingStateLoss()
            onConfirm()
        }
        ViewUtils.setClick(cancel) {
            dismissAllowingStateLoss()
            onCancel()
        }
    }

    fun setContent(text: String) = apply { content = text }

    fun setConfirmText(text: String) = apply { confirmText = text }

    fun setCancelText(text: String) = apply { cancelText = text }

    fun setOnConfirm(action: () -> Unit) = apply { onConfirm = action }

    fun setOnCancel(action: () -> Unit) = apply { onCancel = action }

    fun show() {
        show(manager, "permissionDialog")
    }

    companion object {
        @JvmStatic
        fun create(manager: FragmentManager): PermissionDialog =
            PermissionDialog().apply { this.manager = manager }
    }
}
