package com.xw.camera.mido.ui.diary.calcore.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xw.camera.mido.ui.diary.calcore.bean.DateBean
import com.xw.camera.mido.ui.diary.calcore.listener.OnPagerChangeListener
import com.xw.camera.mido.ui.diary.calcore.listener.OnSingleChooseListener
import com.xw.camera.mido.ui.diary.calcore.utils.CalendarMDUtil

/**
 * 月历：一页一个月，6 行 × 7 天（从星期日起），点一天即选中它；可翻到上一月、下一月
 */
class CalendarMDView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var page = CalendarMDUtil.getCurrentDate().copyOf(2)
    private var selected: IntArray? = null
    private var singleChooseListener: OnSingleChooseListener? = null
    private var pagerChangeListener: OnPagerChangeListener? = null

    init {
        orientation = VERTICAL
    }

    fun setInitDate(date: String): CalendarMDView {
        page = CalendarMDUtil.strToArray(date).copyOf(2)
        return this
    }

    fun setSingleDate(date: String): CalendarMDView {
        selected = CalendarMDUtil.strToArray(date)
        return this
    }

    fun init() {
        refreshDay()
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        singleChooseListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerChangeListener = listener
    }

    fun lastMonth() = turn(-1)

    fun nextMonth() = turn(1)

    private fun turn(months: Int) {
        val index = page[0] * 12 + page[1] - 1 + months
        page = intArrayOf(index / 12, index % 12 + 1)
        refreshDay()
        pagerChangeListener?.onPagerChanged(index, page.copyOf())
    }

    /** 按当前页与选中的日子重画各天 */
    fun refreshDay() {
        removeAllViews()
        val (year, month) = page
        val first = CalendarMDUtil.getFirstWeekOfMonth(year, month)
        val days = CalendarMDUtil.getMonthDays(year, month)
        for (row in 0 until 6) {
            val line = LinearLayout(context)
            for (column in 0 until 7) {
                val day = row * 7 + column - first + 1
                val cell = TextView(context)
                cell.gravity = Gravity.CENTER
                cell.setPadding(0, 12, 0, 12)
                if (day in 1..days) {
                    val date = intArrayOf(year, month, day)
                    cell.text = day.toString()
                    val chosen = date.contentEquals(selected)
                    cell.setTextColor(if (chosen) Color.WHITE else Color.parseColor("#333333"))
                    if (chosen) cell.setBackgroundColor(Color.parseColor("#3F8CFF"))
                    cell.setOnClickListener {
                        selected = date
                        refreshDay()
                        singleChooseListener?.onSingleChoose(it, DateBean(date))
                    }
                }
                line.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
