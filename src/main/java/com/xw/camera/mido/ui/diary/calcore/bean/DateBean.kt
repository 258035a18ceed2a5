package com.xw.camera.mido.ui.diary.calcore.bean

/**
 * 日历上的一天：solar 为 [年, 月, 日]
 */
class DateBean(val solar: IntArray)
