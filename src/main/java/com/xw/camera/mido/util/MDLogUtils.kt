/*
 * Writes debug and error messages to Logcat under one fixed tag.
 */
package com.xw.camera.mido.util

import android.util.Log

object MDLogUtils {
    private const val TAG = "mido"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
