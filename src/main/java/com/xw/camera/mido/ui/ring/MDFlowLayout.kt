/*
 * Lays children out left to right and starts a new line when the next child would pass the width
 * inside the padding. onMeasure and onLayout walk the children with the same wrapping rule: the
 * first adds up the line heights and the second places each child. The two must keep the same
 * rule, or the measured height will not match where children are placed.
 */
package com.xw.camera.mido.ui.ring

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 流式布局：子控件从左到右排，一行放不下就换行
 */
class MDFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var lineHeight = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 test means a child wider than the row still goes on a line of its own, and
            // no empty line is made before it. With maxWidth 300 and widths 120, 120, 120, the
            // third child starts a second line because 240 + 120 > 300.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                height += lineHeight
                x = 0
                lineHeight = 0
            }
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // The last line never reaches the wrap branch, so its height is added here.
        height += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            child.layout(paddingLeft + x, y, paddingLeft + x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
