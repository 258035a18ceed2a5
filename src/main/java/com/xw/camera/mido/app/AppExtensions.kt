/*
 * Provides small extensions used across the app: a typed click listener, runners for nullable
 * callbacks, a lookup of the call-show key that reads MMKV before fetching, and a routine that
 * tiles rotated watermark text over a copy of a bitmap. Any non-empty key that is fetched gets
 * stored, so later calls answer from the cache.
 */
package com.xw.camera.mido.app

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import com.callshow.api.CallShowCallback
import com.callshow.api.fetch
import com.wx.camera.mido.R
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDSizeUtils


@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    // The unchecked cast holds because the listener is attached to this same view, so the view it
    // receives is always itself.
    setOnClickListener { block(it as T) }
}


fun Activity.runCallback(block: (() -> Unit)?) {
    if (block != null) {
        block()
    }
}

fun Activity.runCallbackAlt(block: (() -> Unit)?) {
    block?.invoke()
}

// Returns the cached call-show key, or fetches and caches it when none is stored yet
fun <T : Any> T.getCallShowKey(callback: ((String) -> Unit)?) {
    val string = MDMmkvUtil.getString("callshow_ak")
    if (string.isNullOrEmpty()) {
        fetch("mdxj", false, callback =
            object : CallShowCallback {
                override fun callshowInfro(s: String?) {
                    // A null or empty fetch result is neither cached nor passed on, so in that
                    // case the callback is never invoked.
                    if (!s.isNullOrEmpty()) {
                        MDMmkvUtil.set("callshow_ak", s)
                        callback?.invoke(s)
                    }
                }
            })
    } else {
        if (callback != null) {
            callback(string)
        }
    }

}


fun drawWatermark(context: Context, mbitmap: Bitmap, text: String): Bitmap? {
    var w = mbitmap.getWidth()
    var h = mbitmap.getHeight()
    val config: Bitmap.Config = mbitmap.getConfig()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 水印的文字颜色
    paint.setColor(context.resources.getColor(R.color.color_BFBFBF))
    // 水印的文字的大小
    paint.setTextSize(MDSizeUtils.dp2px(14f).toFloat())
    paint.setAntiAlias(true)
    // 水印充满整个屏幕(适用于文字)
    var bitmap = mbitmap.copy(config, true)
    var canvas = Canvas(bitmap)
    canvas.save()
    // Rotation is about the origin, so each row starts at x = -w to let the tilted text also reach
    // the left side of the image.
    canvas.rotate(-30f)
    // 水印文字的底分割线
    val textLineHeight = 0
    // 水印文字的宽度
    val strWidth = paint.measureText(text)
    // 水印文字的竖间隔
    val yMarginDistance = 80
    // 平移绘制水印
    var index = 0
    // Rows are spaced h/10 plus 80 px apart; for h = 1000 they sit at y = 100, 280, 460, 640, 820
    // and 1000.
    val dh = h/10
    if (h > w) {
        var heightIndex = dh
        while (heightIndex <= h) {
            // Every other row is shifted by one text width, and texts in a row are one width
            // apart, which staggers the pattern.
            var widthX = -w.toFloat() + (index++ % 2) * strWidth
            while (widthX < w) {
                canvas.drawText(text, widthX, (heightIndex + textLineHeight).toFloat(), paint)
                widthX += strWidth * 2
            }
            heightIndex += dh + yMarginDistance
        }
    } else {
        var heightIndex = dh
        // In landscape the rows run up to the width instead of the height.
        while (heightIndex <= w) {
            var widthX = -w.toFloat() + (index++ % 2) * strWidth
            while (widthX < w) {
                canvas.drawText(text, widthX, (heightIndex + textLineHeight).toFloat(), paint)
                widthX += strWidth * 2
            }
            heightIndex += dh + yMarginDistance
        }
    }
    // The input is recycled after copying, so callers must use only the returned bitmap.
    mbitmap.recycle()
    canvas.restore()
    return bitmap
}
