/*
 * Keeps the list of click recordings as Gson JSON under one key in a private SharedPreferences
 * file. loadRecords returns a new empty list when nothing is stored or the text is "[]".
 * saveRecords replaces the whole stored list on each call.
 */
package com.cydator.feature.autoclick

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydator.model.RecordList
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

/**
 * 连点录制列表 load/save
 * - 以 Gson 序列化 ArrayList<RecordList> 存入 SharedPreferences
 */
object AutoClickRecordStore {

    @JvmField
    val prefs: SharedPreferences =
        GmLifecycleUtils.application.getSharedPreferences(
            "gmspace_auto_click_record",
            Context.MODE_PRIVATE
        )

    @JvmStatic
    fun loadRecords(): ArrayList<RecordList> {
        // A missing key yields the empty default, which leads to the empty-list branch.
        val recordStr = prefs.getString("record_list", "") ?: ""
        return if (!TextUtils.isEmpty(recordStr) && recordStr != "[]") {
            val gson = Gson()
            if (TextUtils.isEmpty(recordStr)) {
                arrayListOf()
            } else {
                // The TypeToken keeps the element type, so Gson builds RecordList objects in an
                // ArrayList rather than generic maps.
                val typeOfT =
                    object : TypeToken<List<RecordList>>() {}.type
                @Suppress("UNCHECKED_CAST")
                (gson.fromJson(recordStr, typeOfT) as ArrayList<RecordList>)
            }
        } else {
            arrayListOf()
        }
    }

    fun saveRecords(recordLists: ArrayList<RecordList>) {
        val gson = Gson()
        val editor = prefs.edit()
        editor.putString("record_list", gson.toJson(recordLists))
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadRecords already sees the new list.
        editor.apply()
    }
}
