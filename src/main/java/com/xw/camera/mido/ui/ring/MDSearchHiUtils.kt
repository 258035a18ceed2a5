/*
 * Keeps the search history as a JSON string array in MMKV under one key. Gson decodes the whole
 * list on every read and encodes it again on every write. insertHistory and deleteHistoryList read
 * the list, change it and write it back, so newer entries sit at the end.
 */
package com.xw.camera.mido.ui.ring

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.camera.mido.util.MDMmkvUtil

class MDSearchHiUtils {

    private val KEY_HISTORY_LIST = "ssls_lb"

    fun getHistoryList(): MutableList<String> {
        val json = MDMmkvUtil.getString(KEY_HISTORY_LIST)
        if (TextUtils.isEmpty(json)) {
            return arrayListOf()
        }
        val type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(json, type)
    }

    fun setHistoryList(list: MutableList<String>) {
        // An empty list is stored as an empty string, which getHistoryList reads back as a new
        // empty list.
        if (list.isEmpty()) {
            MDMmkvUtil.set(KEY_HISTORY_LIST, "")
            return
        }
        val json = Gson().toJson(list)
        MDMmkvUtil.set(KEY_HISTORY_LIST, json)
    }

    /**
     * 添加新的查询记录
     */
    fun insertHistory(key: String) {
        val list = getHistoryList()
        // Every earlier copy of key is removed before it is appended, so a repeated search moves
        // to the end, e.g. [a, b] plus a gives [b, a].
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val k = iterator.next()
            if (k == key) {
                iterator.remove()
            }
        }
        list.add(key)
        setHistoryList(list)
    }

    fun deleteHistoryList(key: String): MutableList<String> {
        val list = getHistoryList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val k = iterator.next()
            if (k == key) {
                iterator.remove()
            }
        }
        setHistoryList(list)
        return list
    }

    fun clearHistory() {
        MDMmkvUtil.set(KEY_HISTORY_LIST, "")
    }
}
