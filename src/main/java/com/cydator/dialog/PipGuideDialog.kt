/*
 * Shows a dialog loaded by layout name that closes when the close view is tapped. When the config
 * holds a brand entry, that file is decoded and shown; a file that cannot be decoded gives a null
 * bitmap and an empty image.
 */
package com.cydator.dialog

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.cydator.base.BaseDialog
import com.cydator.state.AppState
import com.cydator.util.ViewUtils

/**
 * 画中画模式引导.
 */
class PipGuideDialog : BaseDialog() {

    override fun getLayoutName(): String {
        return "gamehelper_pip_guide_dialog"
    }

    override fun initView() {
        ViewUtils.findView("gamehelper_pip_close", view).setOnClickListener { v ->
            dismissAllowingStateLoss()
        }
        // 展示画中画品牌图.
        if (null != AppState.config?.pipBrand) {
            val viewPipBrand = ViewUtils.findView("gamehelper_pip_brand", view) as ImageView
            val bitmap =
                BitmapFactory.decodeFile(AppState.config?.pipBrand?.path)
            viewPipBrand.setImageBitmap(bitmap)
        }
    }

}
