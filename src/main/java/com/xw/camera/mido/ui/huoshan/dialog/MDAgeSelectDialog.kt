/*
 * Shows an age picker wheel filled from dataList and reports the chosen age back to a listener.
 * When the wheel changes, the selected string is parsed into currentAge. The confirm button passes
 * currentAge to the listener and then dismisses the dialog, while cancel only dismisses it.
 */
package com.xw.camera.mido.ui.huoshan.dialog

import android.content.Context
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDBaseDialog
import com.xw.camera.mido.ui.huoshan.view.WheelView

/**
 * 描述：  年龄选择
 *
 *
 */
class MDAgeSelectDialog(context: Context) : MDBaseDialog(context) {

    var listener: OnSelectQuitListener? = null
    private val dataList: MutableList<String> = mutableListOf("5", "70")
    /**
     * This starts at 5, so confirming without scrolling reports 5; only the wheel callback changes
     * it.
     */
    private var currentAge = 5 //当前选择的年龄
    var tcontext: Context? = context
    override fun getContentViewId() = R.layout.dialog_age_select

    override fun init() {
        findViewById<WheelView>(id.scroll_age_select_age).setItems(dataList)
        findViewById<WheelView>(id.scroll_age_select_age).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                // Every item in dataList is a numeric string, so toInt succeeds; selecting "70"
                // sets currentAge to 70.
                currentAge = item.toInt()
            }
        })

        findViewById<TextView>(id.tv_age_select_sure).setOnClickListener {
            // The listener is optional; if none is set, the dialog still closes.
            listener?.sure(currentAge)
            dismiss()
        }

        findViewById<TextView>(id.tv_age_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim() = null
    override fun setExitAnim() = null

    //设置选中的年龄
    fun setSelection(index: Int) {
        findViewById<WheelView>(id.scroll_age_select_age).setSelection(index)
    }
}
