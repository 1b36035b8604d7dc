/*
 * Lets the user pick a long-press duration in whole seconds on a seek bar. On OK it fires a long
 * press through ClickHandler with the static config. A one-element array is shared by the seek bar
 * listener and the OK handler as a mutable holder for the chosen milliseconds.
 */
package com.cydator.dialog

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.cydator.base.BaseDialog
import com.cydator.model.SpaceLinkerConfig
import com.cydator.click.ClickHandler
import com.cydator.util.ViewUtils

class SetTimeDialog : BaseDialog() {

    override fun getLayoutName(): String = "gamehelper_click_set_time_dialog"

    override fun initView() {
        val seekBar = ViewUtils.findView("seek_bar", view) as SeekBar
        val showTime = ViewUtils.findView("seek_show", view) as TextView
        // Seeded from the starting progress, so pressing OK without moving the bar still uses that
        // value.
        val longTime = longArrayOf(seekBar.progress * 1000L)

        seekBar.setOnSeekBarChangeListener(SeekBarListener(showTime, longTime))
        ViewUtils.findView("seek_cancel", view).setOnClickListener { onCancelClick(it) }
        ViewUtils.findView("seek_ok", view).setOnClickListener { onOkClick(longTime, it) }
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onOkClick(longTime: LongArray, view: View) {
        // click type 3: long press, held for the chosen time in milliseconds
        ClickHandler.handleClick(
            config,
            activity,
            3,
            longTime[0],
        )
        dismissAllowingStateLoss()
    }

    private class SeekBarListener(
        private val valueView: TextView,
        private val longTime: LongArray,
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress counts seconds; for example, progress 5 shows 5000 and stores 5000 ms.
            val value = progress * 1000
            valueView.text = value.toString()
            longTime[0] = value.toLong()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    companion object Companion {
        /**
         * ClickTypeDialog assigns this before showing the dialog, and it is read when OK is
         * pressed.
         */
        @JvmField
        var config = SpaceLinkerConfig()
    }
}
