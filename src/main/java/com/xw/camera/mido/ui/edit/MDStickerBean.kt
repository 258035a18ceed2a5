/*
 * Holds one sticker's editable state: bounds, the remoteDst and deleteDst rectangles, rotation in
 * degrees, centre point, and its image as a Bitmap or resource id.
 */
package com.xw.camera.mido.ui.edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

class MDStickerBean {
    var rectF: RectF? = null

    var remoteDst: Rect? = null

    var deleteDst: Rect? = null

    var degrees = 0

    var centerX = 0

    var centerY = 0

    var bitmap: Bitmap? = null

    var resId: Int? = null

    /**
     * This is nullable but starts as false.
     */
    var select: Boolean? = false

    override fun toString(): String {
        return "StickerBean(rectF=$rectF, remoteDst=$remoteDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
    }
}
