/*
 * Converts dp to pixels by screen density, rounded to the nearest pixel: at density 3.0, 10.5 dp
 * gives 31.5 + 0.5, which truncates to 32 px.
 */
package com.xw.camera.mido.util

import com.xw.camera.mido.app.MDMyApplication

object MDSizeUtils {
    fun dp2px(dpValue: Float): Int {
        val scale = MDMyApplication.CONTEXT.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
