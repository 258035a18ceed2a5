/*
 * Throttles clicks on a view: after a click is accepted, further clicks within the window are
 * dropped.
 */
package com.xw.camera.mido.util

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击：一个时间窗内同一控件只响应第一次点击
 */
object MDRxUtils {
    private const val WINDOW_MS = 1000

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) = doubleClick2(view, WINDOW_MS, onEvent)

    fun doubleClick2(view: View, windowMs: Int, onEvent: OnEvent) {
        // The last accepted time lives in this call's closure, so each listener tracks its own
        // clicks. A later call replaces the view's listener and starts over.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // With the 1000 ms default, taps at 5000, 5600 and 6000 ms run the handler at 5000 and
            // 6000 only.
            if (last == 0L || now - last >= windowMs) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
