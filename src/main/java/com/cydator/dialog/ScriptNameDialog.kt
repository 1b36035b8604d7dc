/*
 * Asks for a script name and then either stores a new auto-click record or renames an existing
 * one. The Factory's newInstance writes the config, callback, id and name into static fields
 * before building the dialog, so only the latest call's values are seen. An empty recordId selects
 * create mode. initView fills in the title, the prefilled name and a live length counter, then
 * raises the keyboard. Saving writes the record list to storage and reports it through
 * RecordCallback.
 */
package com.cydator.dialog

import android.annotation.SuppressLint
import android.app.FragmentManager
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.cydator.model.RecordList
import com.cydator.model.SpaceLinkerConfig
import com.cydator.callback.RecordCallback
import com.cydator.feature.autoclick.AutoClickRecordStore
import com.cydator.util.ViewUtils
import java.util.UUID

class ScriptNameDialog : InputDialogBase<ScriptNameDialog>() {


    companion object Factory {

        @JvmField
        var config = SpaceLinkerConfig()
        @JvmField
        var listener: RecordCallback? = null
        @JvmField
        var recordName: String = ""
        @JvmField
        var recordId: String = ""

        fun newInstance(
            fragmentManager: FragmentManager,
            config: SpaceLinkerConfig,
            recordName: String,
            listener: RecordCallback
        ): ScriptNameDialog {
            // Create-mode shortcut: the empty recordId makes the save button add a new record.
            return newInstance(fragmentManager, config, "", recordName, listener)
        }

        fun newInstance(
            fragmentManager: FragmentManager,
            config: SpaceLinkerConfig,
            recordId: String,
            recordName: String,
            listener: RecordCallback
        ): ScriptNameDialog {
            // Static state shared by all instances; each call overwrites what a dialog shown
            // earlier would read on save.
            this.listener = listener
            this.config = config
            this.recordId = recordId
            this.recordName = recordName
            val dialog = ScriptNameDialog()
            dialog.params.gravity = Gravity.CENTER
            dialog.params.fragmentManager = fragmentManager
            dialog.params.inputId = ViewUtils.resources().getId("et_input")
            return dialog
        }
    }

    override fun getLayoutName(): String = "gamehelper_click_input_dialog"

    @SuppressLint("ServiceCast")
    override fun initView(root: View) {
        val topic = ViewUtils.findView("et_tip", root) as TextView
        // An empty recordId gives the create-mode title, and any other id gives the rename title.
        topic.text = if (recordId == "") "请填写脚本名称" else "修改方案名称"
        val count = ViewUtils.findView("et_count", root) as TextView
        val editText = ViewUtils.findView("et_input", root) as EditText
        // Attached before setText so the prefilled name already updates the counter; for example,
        // a 5-character name shows 5/30.
        editText.addTextChangedListener(NameCounterWatcher(count))
        editText.setText(recordName)
        editText.requestFocus()
        // Focus is taken at once, but the keyboard is requested 100 ms later through a post on the
        // input view.
        editText.postDelayed({ showKeyboard(editText) }, 100)
        ViewUtils.findView("save_cancel", root).setOnClickListener { onCancelClick(it) }
        ViewUtils.findView("save_ok", root).setOnClickListener { onSaveClick(editText, it) }

    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSaveClick(nameInput: EditText, view: View) {
        val name = nameInput.text.toString()
        // An empty name shows a toast and leaves the dialog open; any non-empty name, even one of
        // only spaces, is accepted.
        if (!TextUtils.isEmpty(name)) {
            if (recordId.isNotEmpty()) {
                // rename the stored record with a matching id
                listener?.run {
                    val id = recordId
                    val recordList = AutoClickRecordStore.loadRecords()
                    for (k in recordList.indices) {
                        val record = recordList[k]
                        // Only the first record with a matching id is renamed and saved. If none
                        // matches, nothing is written, but onUpdate still receives the loaded
                        // list.
                        if (record.recordId == id) {
                            record.name = name
                            recordList[k] = record
                            AutoClickRecordStore.saveRecords(recordList)
                            break
                        }
                    }
                    onUpdate(recordList, id)
                }
            } else {
                // store a new record built from the current config
                listener?.run {
                    val recordBeanList = config.recordBeanList
                    val editor = AutoClickRecordStore.prefs.edit()
                    val gson = Gson()
                    val recordList = AutoClickRecordStore.loadRecords()
                    val record = RecordList()
                    record.name = name
                    record.recordId = UUID.randomUUID().toString()
                    record.list = recordBeanList
                    recordList.add(record)
                    // The whole list, new record included, is serialized to JSON under the
                    // record_list key; apply writes it asynchronously.
                    editor.putString("record_list", gson.toJson(recordList))
                    editor.apply()
                    onSave(Pair(recordList, record))
                }
            }
            dismissAllowingStateLoss()
        } else {
            ViewUtils.showToast("请输入脚本名称", activity)
        }
    }

    private fun showKeyboard(textInput: EditText) {
        val activity = activity
        // activity is null once the fragment is detached, so a delayed call after dismissal does
        // nothing.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private class NameCounterWatcher(private val countView: TextView) : TextWatcher {

        override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {}

        @SuppressLint("SetTextI18n")
        override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence counts as 0; the 30 is only displayed here and is not enforced.
            val textLength = seq?.length ?: 0
            countView.text = "$textLength/30"
        }

        override fun afterTextChanged(editable: Editable?) {}
    }
}
