/*
 * Loads the ring fragment's sub-columns and sets up tab selection. Fetched columns are filtered,
 * and the first is selected and becomes subId. Three known ids are copied into the new, hot and
 * cool fields. The adapter gets the list before getDataList runs. Clicking another tab pauses
 * playback, moves the selection flags and subId, resets from to 0 and refreshes.
 */
package com.xw.camera.mido.ui.ring

import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.VIDEO_URL
import com.xw.camera.mido.util.MDLogUtils
import java.util.UUID

/**
 * Requests page 0 with 20 sub-columns for the app key; any exception, including a network
 * failure, goes to toException instead of propagating.
 */
suspend fun MDRingFragment.loadColumns(appKey: String) {
    try {
        val params = HashMap<String, Any>().apply {
            put("a", appKey)
        }
        params["id"] = "324821"
        params["px"] = 0
        params["ps"] = 20
        // A random UUID without dashes, new on each call.
        params["tc"] = UUID.randomUUID().toString().replace("-", "")

        val response = RetrofitClientMD(VIDEO_URL).service.getColumnSub(params)

        // If data or cols is null, nothing is set and no click listener is attached.
        response.data?.cols?.let { mList ->
            cloumnSub = mList.filter { it.name != "轮播图" && !it.name.contains("抖音") }
            
            // 处理默认选中
            cloumnSub?.get(0)?.let {
                it.isSelected = true
                subId = it.id
                MDLogUtils.d("subid ${it.id}")
                
                // Any of the three ids missing from the list leaves its field unchanged.
                for (item in cloumnSub!!) {
                    when (item.id) {
                        "310301" -> subNewId = item.id
                        "315497" -> subHotId = item.id
                        "317137" -> subCoolId = item.id
                    }
                }
                
                columnMPSubAdapter?.setNewInstance(cloumnSub?.toMutableList())
                
                // 获取初始数据
                getDataList()
                
                // 设置点击事件
                columnMPSubAdapter?.setOnItemClickListener { adapter, view, position ->
                    // 如果点击的是当前已选项，不做处理
                    if (mSubPosition == position) return@setOnItemClickListener
                    
                    if (isPlaying()) {
                        pause()
                    }
                    
                    mSubPosition = position
                    subId = cloumnSub!![position].id
                    
                    for (i in cloumnSub!!.indices) {
                        // Flags are recomputed by id, so every item that shares the clicked id is
                        // marked selected too.
                        cloumnSub!![i].isSelected = cloumnSub!![i].id == subId
                    }
                    from = 0
                    MDLogUtils.d("subid click $subId")
                    
                    toRefreshGetData()
                    // The whole list is redrawn because both the old and the new selection flags
                    // changed.
                    columnMPSubAdapter?.notifyDataSetChanged()
                }
            }
        }
    } catch (e: Exception) {
        toException(e)
    }
}
