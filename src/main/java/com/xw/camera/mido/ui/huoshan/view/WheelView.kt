package com.xw.camera.mido.ui.huoshan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 滚轮选择：竖排的选项，点中的一项为选中项并高亮，选中时回调
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null

    init {
        addView(column)
    }

    fun setItems(list: List<String>) {
        items = list
        column.removeAllViews()
        list.forEachIndexed { index, item ->
            column.addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                textSize = 18f
                setPadding(0, 24, 0, 24)
                setOnClickListener { setSelection(index) }
            })
        }
        if (list.isNotEmpty()) highlight(0)
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    fun setSelection(index: Int) {
        if (index !in items.indices) return
        highlight(index)
        post { smoothScrollTo(0, column.getChildAt(index).top) }
        listener?.onSelected(index, items[index])
    }

    private fun highlight(index: Int) {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#3F8CFF") else Color.parseColor("#999999"))
        }
    }
}
