/*
 * Draws a rule-of-thirds grid over the view: two horizontal and two vertical white lines, one
 * pixel wide, at one third and two thirds of its height and width. Every constructor builds the
 * paint through initPaint, so onDraw can read it with !! on each draw.
 */
package com.xw.camera.mido.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.wx.camera.mido.R

class GridView : View {
    var paint : Paint? = null
    constructor(context: Context) : super(context) {
        initPaint(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(context)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val height: Float = height.toFloat()
        val width: Float = width.toFloat()
        // Starts at one third and becomes two thirds after the first pass, so a view 300px tall
        // gets its rows at y=100 and y=200.
        var ratio = 1f / 3
        for (i in 0 until 2) {
            if (canvas != null) {
                //row line
                canvas.drawLine(0f, height * ratio, 1f * width, height * ratio, paint!!)
            }
            //col line
            if (canvas != null) {
                canvas.drawLine(width * ratio, 0f, width * ratio, 1f * height, paint!!)
            }
            //next
            ratio = 2f / 3;
        }
    }

    fun initPaint(context : Context) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.STROKE
        paint?.strokeWidth = 1f
        paint?.color = context.resources.getColor(R.color.white)
    }

}
