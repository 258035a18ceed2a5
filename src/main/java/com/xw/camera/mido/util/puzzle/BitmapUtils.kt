/*
 * Decodes each Uri, scales every image to the narrowest width while keeping its aspect ratio, and
 * stacks them top to bottom on white. The result, or any exception, goes to the callback on the
 * calling thread.
 */
package com.xw.camera.mido.util.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri

/**
 * 长图拼接：各图缩放到同一宽度后自上而下拼成一张
 */
object BitmapUtils {
    /** 拼出的长图最多这么多像素，再大就算失败 */
    private const val MAX_PIXELS = 40_000_000L

    fun puzzleUri(context: Context, uris: List<Uri>, callback: PuzzleCallback) {
        try {
            val bitmaps = uris.map { uri ->
                context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalArgumentException("cannot decode $uri")
            }
            // An empty list throws here, and the exception goes to onFail.
            val width = bitmaps.minOf { it.width }
            // Heights scale by integer division. For 1080x1920 and 720x1280 the width is 720, both
            // heights are 1280, and the total is 2560.
            val heights = bitmaps.map { it.height * width / it.width }
            // The product is computed as a Long, so it cannot overflow Int before the comparison.
            // For example, 720 by 2560 is about 1.8 million pixels, far under the limit.
            if (width.toLong() * heights.sum() > MAX_PIXELS) throw IllegalStateException("picture too large")
            val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            var top = 0
            bitmaps.forEachIndexed { i, bitmap ->
                canvas.drawBitmap(bitmap, null, Rect(0, top, width, top + heights[i]), null)
                top += heights[i]
                // Each source is recycled once it has been drawn, so those Bitmap objects must not
                // be used afterwards.
                bitmap.recycle()
            }
            callback.onSuccess(result)
        } catch (e: Exception) {
            callback.onFail(e)
        }
    }
}
