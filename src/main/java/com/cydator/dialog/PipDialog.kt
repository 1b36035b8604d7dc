package com.cydator.dialog

import android.content.DialogInterface
import com.cydator.base.BaseDialog
import com.cydator.filter.MiniWindowHelper
import com.cydator.filter.MinimizeAction
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.util.ViewUtils

/**
 * 画中画模式: starts the mini window for the game screen, or shows its guide.
 */
class PipDialog : BaseDialog() {

    companion object {
        /** The floating box; brought back when this dialog closes. */
        @JvmField
        var boxListener: GmtBoxViewListener? = null
    }

    override fun getLayoutName(): String {
        return "gamehelper_pip_dialog"
    }

    override fun initView() {
        ViewUtils.setClick(ViewUtils.findView("gamehelper_pip_start", view)) {
            startMiniWindow()
        }
        ViewUtils.setClick(ViewUtils.findView("gamehelper_pip_guide", view)) {
            PipGuideDialog().show(fragmentManager, "pipGuideDialog")
        }
        ViewUtils.setClick(ViewUtils.findView("gamehelper_pip_dialog_close", view)) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Moves the game view into the mini window and the game to the background. While the
     * overlay permission is being asked for, no game view is attached yet and nothing moves.
     */
    private fun startMiniWindow() {
        val gameActivity = activity
        dismissAllowingStateLoss()
        val helper = MiniWindowHelper()
        helper.attachToActivity(gameActivity)
        helper.gameView?.let { MinimizeAction(helper, gameActivity, it).invoke() }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        boxListener?.showBoxFloatView()
    }
}
