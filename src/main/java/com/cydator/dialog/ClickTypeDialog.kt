/*
 * Offers a choice of how a float view's configured action is fired (single, double, long press or
 * slide), then closes. The static listener must be set before the dialog is shown. Each handler
 * casts it to FloatViewInfo and its host to Activity; with no listener, a choice only dismisses.
 * Single and double go straight to ClickHandler. Long press hands the config to SetTimeDialog
 * through that dialog's static field, and slide builds a shortcut instead.
 */
package com.cydator.dialog

import android.app.Activity
import android.view.View
import com.cydator.base.BaseDialog
import com.cydator.callback.FloatViewHolder
import com.cydator.click.ClickHandler
import com.cydator.click.ShortcutHelper
import com.cydator.sdk.feature.floatview.FloatViewInfo
import com.cydator.util.ViewUtils

class ClickTypeDialog : BaseDialog() {

    override fun getLayoutName(): String = "gamehelper_click_type_dialog"

    override fun initView() {
        ViewUtils.findView("single", view).setOnClickListener { onSingleClick(it) }
        ViewUtils.findView("double_click", view).setOnClickListener { onDoubleClick(it) }
        ViewUtils.findView("long_click", view).setOnClickListener { onLongClick(it) }
        ViewUtils.findView("slide_click", view).setOnClickListener { onSlideClick(it) }
        ViewUtils.findView("cancel", view).setOnClickListener { onCancelClick(it) }
    }

    private fun onSingleClick(view: View) {
        listener?.also {
            val info = it as FloatViewInfo
            // click type 1: single click
            ClickHandler.handleClick(
                info.config,
                info.host as Activity,
                1,
            )
        }
        dismissAllowingStateLoss()
    }

    private fun onDoubleClick(view: View) {
        listener?.also {
            val info = it as FloatViewInfo
            // click type 2: double click
            ClickHandler.handleClick(
                info.config,
                info.host as Activity,
                2,
            )
        }
        dismissAllowingStateLoss()
    }

    private fun onLongClick(view: View) {
        listener?.also {
            val info = it as FloatViewInfo
            // SetTimeDialog reads this static config when its OK is pressed, so it must be
            // assigned before that dialog is shown.
            SetTimeDialog.config = info.config
            val timeDialog = SetTimeDialog()
            timeDialog.widthRatio = 0.75
            // Shown through the host activity's fragment manager, and this dialog then dismisses
            // itself below, leaving the time dialog to finish the long press.
            timeDialog.show((info.host as Activity).fragmentManager, "LongPressDialog")
        }
        dismissAllowingStateLoss()
    }

    private fun onSlideClick(view: View) {
        listener?.also {
            val info = it as FloatViewInfo
            // The slide option goes to shortcut creation rather than to ClickHandler, with both
            // trailing arguments left null.
            ShortcutHelper.createShortcut(
                info.config,
                info.host as Activity,
                null,
                null,
            )
        }
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    companion object Companion {
        /**
         * Static, so it is shared by every instance and stays set until overwritten.
         */
        @JvmField
        var listener: FloatViewHolder? = null
    }
}
