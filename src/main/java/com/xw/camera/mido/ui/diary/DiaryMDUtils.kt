/*
 * Keeps the diary entries as one JSON array stored through MDMmkvUtil under the key "diary". Each
 * change loads the whole list with getDiaryList, edits it in memory and writes it all back through
 * setDiaryList. Entries are matched by id, and nothing persists until that final write.
 */
package com.xw.camera.mido.ui.diary

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.camera.mido.util.MDMmkvUtil

object DiaryMDUtils {

    //查询key为xx的列表
    @JvmStatic
    fun getDiaryList(): ArrayList<WriteRecordMDBean> {
        val listJson =
            MDMmkvUtil.getString("diary")
        // Missing or empty stored text yields a new empty list, which is also how setDiaryList
        // records an empty list.
        if (TextUtils.isEmpty(listJson)){
            return arrayListOf<WriteRecordMDBean>()
        }
        // TypeToken keeps the generic element type so Gson builds WriteRecordMDBean objects rather
        // than untyped maps.
        val type = object : TypeToken<List<WriteRecordMDBean>>() {}.type
        val bean = Gson().fromJson<ArrayList<WriteRecordMDBean>>(listJson, type)
        return bean
    }

    //设置key为xx的列表
    private fun setDiaryList(dataList:List<WriteRecordMDBean>) {
        // An empty list is stored as an empty string rather than as a JSON array.
        if (dataList.isEmpty()){
            MDMmkvUtil.set(
                "diary",
                "",
            )
        }else{
            MDMmkvUtil.set(
                "diary",
                Gson().toJson(dataList),
            )
        }
    }

    //清空
    fun clearDiary(){
        var list = getDiaryList()
        val iterator = list.iterator()
        // Removes every element, so the write below stores an empty string.
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setDiaryList(list)
    }

    //删除指定id的日记
    fun deleteDiaryList(item: WriteRecordMDBean) {
        var diaryList = getDiaryList()
        val iterator = diaryList.iterator()
        while (iterator.hasNext()) {
            // Every entry with the same id is removed, not only the first one.
            if (iterator.next().id==item.id){
                iterator.remove()
            }
        }
        setDiaryList(diaryList)
    }

    //查询指定id的日记
    fun getDiaryWithId(id:Int) : WriteRecordMDBean?{
        // Returns the first stored entry whose id matches, or null when none does.
        for (it in getDiaryList()) {
            if (it.id==id){
                return it
            }
        }
        return null
    }

    //添加指定key的列表
    fun insertDiary(item: WriteRecordMDBean) {
        var dataList = getDiaryList()
        //要重新添加了，将原有的删除
        val iterator = dataList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id==item.id){
                iterator.remove()
            }
        }
        // The item is appended, so re-inserting an existing id moves that entry to the end of the
        // list.
        dataList.add(item)
        setDiaryList(dataList)
    }

    //修改指定key的列表
    fun updateDiary(item: WriteRecordMDBean) {
        var dataList = getDiaryList()
        for (it in dataList) {
            // Only these five fields are copied onto matching entries; if no id matches, the
            // unchanged list is still written back.
            if (it.id==item.id){
                it.title = item.title
                it.content = item.content
                it.weatherBean = item.weatherBean
                it.feelBean = item.feelBean
                it.imageBean = item.imageBean
            }
        }
        setDiaryList(dataList)
    }




}
