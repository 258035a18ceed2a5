package com.xw.camera.mido.ui.diary.calcore.listener

/** 翻到另一个月：position 为该月的页号，date 为 [年, 月] */
fun interface OnPagerChangeListener {
    fun onPagerChanged(position: Int, date: IntArray?)
}
