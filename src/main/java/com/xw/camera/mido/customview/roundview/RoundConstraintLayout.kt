package com.xw.camera.mido.customview.roundview

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.editor.widget.sticker.round.RoundDelegate

class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val delegate = RoundDelegate(this, context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A spec without a size (unspecified) skips the square rule and the parent's specs are
        // used.
        if (delegate.isSquare() && MeasureSpec.getSize(widthMeasureSpec) > 0 && MeasureSpec.getSize(heightMeasureSpec) > 0) {
            // Squares to the smaller side the parent offers now, e.g. 400x300 becomes an exact
            // 300x300 for both specs.
            val widthSize = MeasureSpec.getSize(widthMeasureSpec).coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            var measureSpecCommon =
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpecCommon, measureSpecCommon)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isRound()) {
            // Half the laid-out height gives semicircular ends; it is set after super.onLayout so
            // height is final.
            delegate.setRadius(height / 2)
        } else {
            delegate.resetRadius()
        }
    }
}
