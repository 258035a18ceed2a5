/*
 * Open callback with no-op defaults, so callers override only the outcome they need.
 */
package com.xw.camera.mido.util.puzzle

import android.graphics.Bitmap

/**
 * 拼图结果回调
 */
open class PuzzleCallback {
    open fun onSuccess(bitmap: Bitmap?) {}

    open fun onFail(throwable: Exception?) {}
}
