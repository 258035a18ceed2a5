/*
 * Draws one row of seven weekday labels, each centred in an equal slice of the view's width, on a
 * light grey background. Construction reads the colour and label attributes first, then builds the
 * one Paint that onDraw reuses for every label. onMeasure supplies fixed default sizes when the
 * parent gives only an upper bound.
 */
package com.xw.camera.mido.ui.diary.calcore.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.xw.camera.mido.R
import com.xw.camera.mido.ui.diary.calcore.utils.CalendarMDUtil
import com.xw.camera.mido.util.MDSizeUtils

class WeekMDView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0):View(context, attrs, defStyleAttr) {

    /**
     * Default labels in Sunday-first order, where index 0 is drawn in the leftmost column. A
     * week_content attribute can overwrite all seven in place.
     */
    private val weekArray = arrayOf("日","一","二","三","四","五","六")
    private lateinit var mPaint: Paint
    private var weekSize = 12
    private var weekColor = Color.parseColor("#383838")

    init {
        // Attributes must be read before initPaint, because the paint copies weekColor once and
        // nothing updates it later.
        initAttrs(attrs)
        initPaint()
        setBackgroundColor(Color.parseColor("#F5F5F5"))
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.WeekView)
        val count = array.indexCount
        var array1: String? = null
        for (i in 0 until count) {
            when (array.getIndex(i)) {
                R.styleable.WeekView_week_color -> weekColor = array.getColor(R.styleable.WeekView_week_color, weekColor)
                R.styleable.WeekView_week_size -> weekSize = array.getInteger(R.styleable.WeekView_week_size, weekSize)
                R.styleable.WeekView_week_content -> array1 = array.getString(R.styleable.WeekView_week_content)
            }
        }
        array.recycle()
        if (!(array1.isNullOrEmpty())){
            // Kotlin's split takes a plain string, not a regex, so the labels are split on each dot.
            val split = array1.split(".").toTypedArray()
            // Labels are replaced only when the content splits into exactly seven parts. Any other
            // count keeps the defaults.
            if (split.size != 7)
                return
            split.copyInto(weekArray, 0, 0, 7)
        }
        weekSize = CalendarMDUtil.getTextSize1(context, weekSize)
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint.color = weekColor
        mPaint.isAntiAlias = true
        mPaint.textSize = MDSizeUtils.dp2px(13f).toFloat()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mWidth = getWidth()
        val mHeight = getHeight()

        // 每个星期的宽
        val weekWidth = mWidth / 7
        // weekWidth comes from integer division, so leftover pixels stay blank at the right edge.
        // For example, a width of 703 gives columns of 100 and 3 spare pixels.
        weekArray.forEachIndexed { index, s ->
            val mPaint1 = mPaint.measureText(s).toInt()
            // Centres the label in its column. With weekWidth 100 and a label 20 px wide, index 2
            // starts at 200 + 40 = 240.
            val x = index * weekWidth + (weekWidth - mPaint1) / 2
            // Baseline that centres the glyphs vertically. ascent is negative, so height 40,
            // ascent -12 and descent 3 give 20 + 4.5 = 24.5, which is truncated to 24.
            val y = (mHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2).toInt()
            canvas.drawText(s,x.toFloat(),y.toFloat(),mPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // AT_MOST, as with wrap_content, takes fixed defaults instead of the offered maximum.
        // EXACTLY and UNSPECIFIED take the spec size as given.
        val widthM = if(widthMode == MeasureSpec.AT_MOST){
            CalendarMDUtil.getPxSize(context,360)
        }else{
            widthSize
        }
        val heightM = if(heightMode == MeasureSpec.AT_MOST){
            CalendarMDUtil.getPxSize(context,40)
        }else{
            heightSize
        }
        setMeasuredDimension(widthM, heightM)
    }
}
