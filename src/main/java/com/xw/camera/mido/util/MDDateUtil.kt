/*
 * Tells whether a date falls on the current calendar day in the default time zone by comparing the
 * year and the day of the year.
 */
package com.xw.camera.mido.util

import java.util.Calendar
import java.util.Date

object MDDateUtil {
    fun isToday(date: Date): Boolean {
        val now = Calendar.getInstance()
        val day = Calendar.getInstance().apply { time = date }
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
    }
}
