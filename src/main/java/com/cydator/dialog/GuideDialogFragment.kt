/*
 * Shows a full-screen, title-less dialog whose layout is loaded by name and holds a header with a
 * back control and a WebView that opens ViewUtils.guideUrl. onCreateView builds and wires the
 * view, onActivityCreated turns off the title before the base class attaches content, and onStart
 * stretches the window to the whole screen with a transparent background and half dimming behind
 * it.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.cydator.resource.ViewLoader
import com.cydator.util.ViewUtils

/**
 * 说明文档展示Dialog.
 */
class GuideDialogFragment : DialogFragment() {

    @JvmField
    var guideView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // If the loader yields no view, the block below is skipped and null is returned, so the
        // dialog has no content.
        guideView = ViewLoader.from(activity)?.load("gamehelper_click_guide")
        guideView?.let {
            val appBar = ViewUtils.findView("appbar", it)
            val padding12 = ViewUtils.dp(12f, appBar.context)
            val padding10 = ViewUtils.dp(10f, appBar.context)
            // Left padding is 12dp, top and bottom 10dp and right 0, each converted to pixels with
            // the header's context.
            appBar.setPadding(padding12, padding10, 0, ViewUtils.dp(10f, appBar.context))
            // Allowing state loss keeps a tap that arrives after the state is saved from throwing.
            ViewUtils.setClick(ViewUtils.findView("back", it)) { dismissAllowingStateLoss() }

            val mWebView = ViewUtils.findView("webview", it) as WebView
            val settings = mWebView.settings
            settings.javaScriptEnabled = true
            settings.setSupportZoom(true)
            // A wide viewport together with overview mode scales the page to the screen width;
            // pinch zoom works while the on-screen zoom buttons stay hidden.
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.loadWithOverviewMode = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            mWebView.loadUrl(ViewUtils.guideUrl)
        }
        return guideView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The feature must be requested before the window gets content, which the base
        // onActivityCreated sets, so this call has to come before super.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.5f  // 设置背景变暗程度
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            it.attributes = lp
            // A transparent background removes the default dialog frame, so the loaded layout
            // fills the full-screen window.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

}
