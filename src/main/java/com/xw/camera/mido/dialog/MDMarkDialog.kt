/*
 * Shows a bottom sheet with fifteen mark modes in a three-column grid and reports the user's
 * choice through OnSelectModeListener. The list is built in init and handed to MDMarkAdapter in
 * onCreate. Each tap clears every select flag before setting the tapped one, so at most one mode
 * is marked. The off button clears all flags and calls onRemoveMode, and only the down button
 * closes the sheet.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.wx.camera.mido.R
import com.xw.camera.mido.adapter.MDMarkAdapter
import com.xw.camera.mido.model.MDMarkMode

class MDMarkDialog(context: Context) : BottomSheetDialog(context, R.style.bottom_sheet_dialog) {
    private var listener: OnSelectModeListener? = null
    private var adapter: MDMarkAdapter? = null

    /**
     * Redraws the grid after a caller changes mode state from outside; before onCreate has built
     * the adapter this does nothing.
     */
    fun notifyData() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.qt_bottom_dialog_shuiyin)
        super.onCreate(savedInstanceState)
        // Back press and outside taps are turned off, so within this class the iv_off_down button
        // is the only way to close the sheet.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(com.xw.camera.mido.R.id.iv_off)!!.setOnClickListener {
            listener?.onRemoveMode()
            adapter?.data?.forEach {
                it.select = false
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(com.xw.camera.mido.R.id.iv_off_down)!!.setOnClickListener {
            dismiss()
        }
        var manager = GridLayoutManager(context,3)
        findViewById<RecyclerView>(com.xw.camera.mido.R.id.recycler_view)!!.layoutManager = manager
        adapter = MDMarkAdapter(context)
        findViewById<RecyclerView>(com.xw.camera.mido.R.id.recycler_view)!!.adapter = adapter
        // The lambda's adapter parameter shadows the field. For example, tapping position 2 clears
        // all fifteen flags, marks the mode with id 3, passes it to the listener and redraws.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            for (mdMarkMode in adapter.data) {
                (mdMarkMode as MDMarkMode).select = false
            }
            val mode = adapter.data[position] as MDMarkMode
            mode.select = true
            listener?.onselectMode(mode)
            adapter.notifyDataSetChanged()
        }
        adapter!!.setNewInstance(mData)

    }

    /**
     * The select flags live on these objects and survive dismiss, so reopening the dialog shows
     * the last choice.
     */
    private var mData = arrayListOf<MDMarkMode>()

    /**
     * Ids run from 1 to 15 in list order, so a mode's id is its position plus one.
     */
    init {
        mData.add(MDMarkMode(1, false, "经典时间地点"))
        mData.add(MDMarkMode(2, false, "电子时钟"))
        mData.add(MDMarkMode(3, false, "考勤打卡"))
        mData.add(MDMarkMode(4, false, "会议记录"))
        mData.add(MDMarkMode(5, false, "假日生活"))
        mData.add(MDMarkMode(6, false, "时间水印"))
        mData.add(MDMarkMode(7, false, "专属日历"))
        mData.add(MDMarkMode(8, false, "爱心地点"))
        mData.add(MDMarkMode(9, false, "新闻风"))
        mData.add(MDMarkMode(10, false, "地点水印"))
        mData.add(MDMarkMode(11, false, "经纬度水印"))
        mData.add(MDMarkMode(12, false, "平安喜乐"))
        mData.add(MDMarkMode(13, false, "杂志风"))
        mData.add(MDMarkMode(14, false, "日记本"))
        mData.add(MDMarkMode(15, false, "会议时钟"))
    }

    fun setOnSelectModeListener(listener: OnSelectModeListener) {
        this.listener = listener
    }

    interface OnSelectModeListener {
        fun onselectMode(mode: MDMarkMode)
        fun onRemoveMode()
    }

}
