package com.cydator.dialog

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.cydator.base.BaseDialog
import com.cydator.state.AppState
import com.cydator.ui.ViewUtils

/**
 * 画中画模式引导.
 */
class PipGuideDialog : BaseDialog() {

    override fun getLayoutName(): String {
        return "gamehelper_pip_guide_dialog"
    }

    override fun bindViews() {
        ViewUtils.findByName("gamehelper_pip_close", view).setOnClickListener { v ->
            dismissAllowingStateLoss()
        }
        // 展示画中画品牌图.
        if (null != AppState.gameConfig?.pipBrand) {
            val viewPipBrand = ViewUtils.findByName("gamehelper_pip_brand", view) as ImageView
            val bitmap =
                BitmapFactory.decodeFile(AppState.gameConfig?.pipBrand?.path)
            viewPipBrand.setImageBitmap(bitmap)
        }
    }

}
