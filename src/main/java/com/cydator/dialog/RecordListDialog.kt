/*
 * Shows the saved auto-click records as a list with an empty-state placeholder, plus buttons for a
 * guide and for creating a new float bar. Records are loaded from AutoClickRecordStore each time
 * the view is built. An EmptyStateCallback keeps the placeholder in step whenever the adapter
 * reports a changed list. The static boxListener is handed to a new float bar. On dismiss it is
 * asked to show the box float view again, unless actionTaken says a float bar took over.
 */
package com.cydator.dialog

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cydator.base.BaseDialog
import com.cydator.model.RecordList
import com.cydator.callback.EventMarker
import com.cydator.feature.autoclick.AutoClickRecordStore
import com.cydator.filter.ConfigRegistry
import com.cydator.floatbar.FloatBarManager
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.adapter.RecordItemAdapter
import com.cydator.state.AppState
import com.cydator.util.ViewUtils

class RecordListDialog : BaseDialog() {

    /**
     * Set when the create button or a record's run adds a new float bar. It tells onDismiss not to bring back
     * the box float view.
     */
    @JvmField
    var actionTaken = false
    /**
     * Fetched once per dialog instance on first use, then shared by the create button and the
     * adapter.
     */
    private val configLazy by lazy { ConfigRegistry.getConfig(activity) }

    override fun getLayoutName(): String = "gamehelper_click_bottom_dialog"

    override fun initView() {
        actionTaken = false // the panel is reused: each showing starts without a hand-over
        // The brand image is replaced only when the app config has an icon file; otherwise the
        // layout's own image stays.
        AppState.config?.apply {
            if (iconFile != null) {
                val bitmap = BitmapFactory.decodeFile(iconFile!!.path)
                ViewUtils.findView("gamehelper_autoclick_brand", view).let { it as ImageView }.setImageBitmap(bitmap)
            }
        }
        val records = AutoClickRecordStore.loadRecords()
        val adapter = RecordItemAdapter(activity, ViewUtils.getLayoutId("gamehelper_click_record_item"), records)
        val list = ViewUtils.findView("rv_record", view) as ListView
        val img = ViewUtils.findView("img_empty", view) as ImageView
        val text = ViewUtils.findView("tv_text", view) as TextView
        ViewUtils.findView("guide", view).setOnClickListener { onGuideClick(it) }
        ViewUtils.setClick(ViewUtils.findView("create", view)) {
            // The overlay is switched off on every tap, whether or not a float bar gets added.
            configLazy.overlayEnabled = false
            // A bar is added only when the activity has none, and actionTaken must be set before
            // dismissing so onDismiss skips the box float view. When a bar already exists, the tap
            // just closes the panel and the box view comes back.
            if (!FloatBarManager.hasFloatBar(activity)) {
                actionTaken = true
                FloatBarManager.addFloatBar(activity, boxListener)
                dismissAllowingStateLoss()
            }
            dismissAllowingStateLoss()
        }
        // Placeholder image and text for no records, the list otherwise; the callback applies the
        // same rule to later changes.
        if (records.isNotEmpty()) {
            img.visibility = View.GONE
            text.visibility = View.GONE
            list.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        } else {
            img.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
            list.visibility = View.GONE
        }
        list.adapter = adapter
        adapter.setConfig(configLazy)
        adapter.setCallBack(EmptyStateCallback(img, text, list, this))
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (!actionTaken) boxListener?.showBoxFloatView()
    }

    private fun onGuideClick(view: View) {
        val fm = activity.fragmentManager
        GuideDialogFragment().show(fm, "guide")
    }

    companion object Companion {
        @JvmField
        var boxListener: GmtBoxViewListener? = null
    }

    private class EmptyStateCallback(
        private val img: ImageView,
        private val text: TextView,
        private val list: ListView,
        private val dialog: RecordListDialog,
    ) : EventMarker {

        override fun onRuleListChanged(ruleList: ArrayList<RecordList>) {
            if (ruleList.isNotEmpty()) {
                img.visibility = View.GONE
                text.visibility = View.GONE
                list.visibility = View.VISIBLE
            } else {
                img.visibility = View.VISIBLE
                text.visibility = View.VISIBLE
                list.visibility = View.GONE
            }
        }
    }
}
