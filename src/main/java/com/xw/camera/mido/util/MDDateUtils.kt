/*
 * Formats dates as text: the current month as an English abbreviation, and a file's last change
 * time as year-month-day hours:minutes in the device locale.
 */
package com.xw.camera.mido.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MDDateUtils {
    /** 当前月份的英文缩写，大写，如 DEC */
    fun currentMonthUp(): String = SimpleDateFormat("MMM", Locale.ENGLISH).format(Date()).uppercase(Locale.ENGLISH)

    fun getFileLastModifiedTime(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(file.lastModified()))
}
