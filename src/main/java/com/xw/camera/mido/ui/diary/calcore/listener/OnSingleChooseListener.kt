package com.xw.camera.mido.ui.diary.calcore.listener

import android.view.View
import com.xw.camera.mido.ui.diary.calcore.bean.DateBean

/** 选中某一天 */
fun interface OnSingleChooseListener {
    fun onSingleChoose(view: View, date: DateBean)
}
