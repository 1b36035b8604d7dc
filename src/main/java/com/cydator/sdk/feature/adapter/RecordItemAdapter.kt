/*
 * List adapter over a mutable list of saved scripts. Each row binds a name plus run, rename and
 * delete buttons. Run copies the script's beans into the shared SpaceLinkerConfig and swaps the
 * click panel for the float bar. Rename goes through ScriptNameDialog, and delete persists through
 * AutoClickRecordStore. Both end in update, which syncs the backing list, redraws and notifies the
 * EventMarker. setConfig must come before rename.
 */
package com.cydator.sdk.feature.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cydator.callback.EventMarker
import com.cydator.callback.RecordCallback
import com.cydator.dialog.RecordListDialog
import com.cydator.dialog.ScriptNameDialog
import com.cydator.feature.autoclick.AutoClickRecordStore
import com.cydator.floatbar.FloatBarManager
import com.cydator.model.RecordList
import com.cydator.model.SpaceLinkerConfig
import com.cydator.util.ViewUtils

/**
 * One row per saved script: run it, rename it or delete it. After a change the callback gets the
 * new list.
 */
class RecordItemAdapter(
    context: Context,
    private val layoutId: Int,
    private val records: ArrayList<RecordList>,
) : ArrayAdapter<RecordList>(context, layoutId, records) {

    /**
     * Stays null until setConfig; run then skips the copy, and rename throws on the !!.
     */
    private var linkerConfig: SpaceLinkerConfig? = null
    private var eventCallback: EventMarker? = null

    fun setConfig(config: SpaceLinkerConfig) {
        linkerConfig = config
    }

    fun setCallBack(callback: EventMarker) {
        eventCallback = callback
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused, so the name and all three listeners are rebound on every call
        // to point at the record now at this position.
        val row = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val record = records[position]
        (ViewUtils.findView("tv_record_name", row) as TextView).text = record.name
        ViewUtils.findView("btn_run", row).setOnClickListener { run(record) }
        ViewUtils.findView("btn_rename", row).setOnClickListener { rename(record) }
        ViewUtils.findView("btn_delete", row).setOnClickListener { delete(record) }
        return row
    }

    /**
     * Loads the script's beans into the config, closes the panel and opens the float bar, which
     * shows their spots.
     */
    private fun run(record: RecordList) {
        // The adapter's context must be an Activity, otherwise this cast throws.
        val activity = context as Activity
        linkerConfig?.apply {
            // The list is copied, so later edits to the config's list leave the saved record
            // untouched.
            recordBeanList = ArrayList(record.getList())
            tagList = ArrayList()
            for (bean in recordBeanList) {
                tagList.add(bean.tag)
                // A type-4 bean carries a second tag, so both tags are listed. For example, beans
                // of types 1, 4 and 1 give four tags.
                if (bean.type == 4) tagList.add(bean.tag2)
            }
        }
        // Marks the panel as acted on before dismissing it. Dismissing with state loss allows this
        // even after the activity has saved its state.
        FloatBarManager.simulateClickPanel?.apply {
            actionTaken = true
            dismissAllowingStateLoss()
        }
        FloatBarManager.addFloatBar(activity, RecordListDialog.boxListener)
    }

    private fun rename(record: RecordList) {
        val fm = (context as Activity).fragmentManager
        // The !! requires setConfig to have been called. Both callbacks only refresh the list from
        // what the dialog returns.
        ScriptNameDialog.newInstance(fm, linkerConfig!!, record.recordId, record.name, object : RecordCallback {
            override fun onUpdate(currentList: ArrayList<RecordList>, recordId: String) = update(currentList)

            override fun onSave(itemPair: Pair<ArrayList<RecordList>, RecordList>) = update(itemPair.first)
        }).show()
    }

    private fun delete(record: RecordList) {
        // The removal is persisted first, then shown and reported through update on the same list.
        records.remove(record)
        AutoClickRecordStore.saveRecords(records)
        update(records)
    }

    private fun update(list: ArrayList<RecordList>) {
        // When the dialog hands back a different list, its contents replace the adapter's list.
        // The list object ArrayAdapter was built on stays the same, so notifyDataSetChanged sees
        // the new rows.
        if (list !== records) {
            records.clear()
            records.addAll(list)
        }
        notifyDataSetChanged()
        eventCallback?.onRuleListChanged(records)
    }
}
