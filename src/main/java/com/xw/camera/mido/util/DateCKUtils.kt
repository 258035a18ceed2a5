/*
 * Turns a year, a 1-based month and a day into a Chinese weekday name.
 */
package com.xw.camera.mido.util

import java.util.Calendar

object DateCKUtils {
    private val WEEKS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** 某年某月（1-12）某日是星期几 */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives the index into WEEKS.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
