/*
 * Glide bitmap transformation that redraws the source through a bitmap shader as a rounded
 * rectangle of the same size. It then paints square corners back for each flag set by
 * setExceptCorner. The flags are part of the disk cache key, so each radius and corner combination
 * is cached separately. Set the flags before handing the transform to Glide.
 */
package com.xw.camera.mido.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆角变换：四角按半径取圆，setExceptCorner 中为 true 的角保持直角
 */
class MDCornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output bitmap comes from Glide's pool at the source's size in ARGB_8888, so the
        // cut-away corners can be transparent.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Only the rounded shape is drawn, so pixels outside its outline stay transparent.
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        val r = radius
        // Each kept corner is an r by r square filled from the same shader, which covers the arc.
        // For a 200 by 100 image with radius 16, the right-bottom square spans x from 184 to 200
        // and y from 84 to 100.
        if (exceptLeftTop) canvas.drawRect(0f, 0f, r, r, paint)
        if (exceptRightTop) canvas.drawRect(width - r, 0f, width.toFloat(), r, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, height - r, r, height.toFloat(), paint)
        if (exceptRightBottom) canvas.drawRect(width - r, height - r, width.toFloat(), height.toFloat(), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius and all four flags go into the key, so a transform with other settings never
        // reuses this cached result.
        messageDigest.update("MDCornerTransform$radius$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom".toByteArray())
    }
}
