package com.xw.camera.mido.ui.diary.calcore.utils

import android.content.Context
import android.util.TypedValue
import java.util.Calendar

object CalendarMDUtil {

    /** 今天：[年, 月, 日]，月从 1 开始 */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    /** "2023.3" 或 "2023.3.15" 拆成数字 */
    fun strToArray(str: String): IntArray = str.split(".").map { it.trim().toInt() }.toIntArray()

    /** 某月的天数 */
    fun getMonthDays(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** 某月 1 号是星期几：0 为星期日 */
    fun getFirstWeekOfMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, 1)
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }

    /** sp 转 px */
    fun getTextSize1(context: Context, size: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size.toFloat(), context.resources.displayMetrics).toInt()

    /** dp 转 px */
    fun getPxSize(context: Context, size: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), context.resources.displayMetrics).toInt()
}
