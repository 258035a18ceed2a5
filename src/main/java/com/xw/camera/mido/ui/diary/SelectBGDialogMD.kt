/*
 * Dialog from dialog_add_bg that shows six background images in a three-column grid and reports
 * the tapped one. init sets up the RecyclerView with a DiaryMDAdapter fed imageList. A tap passes
 * that entry to the listener's select() before dismissing, and the close icon only dismisses.
 */
package com.xw.camera.mido.ui.diary

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDBaseDialog

//选择背景弹窗
class SelectBGDialogMD(
    private val activity: Activity
) : MDBaseDialog(activity) {

    var lisenter: OnSelectClickListence? = null

    private var adapter: DiaryMDAdapter? = null
    /**
     * Fixed list of the selectable background mipmap ids; item positions index into it.
     */
    private val imageList = arrayListOf<ImageMBBean>(
        ImageMBBean(R.mipmap.icon_bg_1),
        ImageMBBean(R.mipmap.icon_bg_2),
        ImageMBBean(R.mipmap.icon_bg_3),
        ImageMBBean(R.mipmap.icon_bg_4),
        ImageMBBean(R.mipmap.icon_bg_5),
        ImageMBBean(R.mipmap.icon_bg_6),

        )

    override fun getContentViewId(): Int {
        return R.layout.dialog_add_bg
    }

    override fun init() {
        findViewById<ImageView>(com.xw.camera.mido.R.id.iv_close).setOnClickListener {
          dismiss()
        }


        findViewById<RecyclerView>(com.xw.camera.mido.R.id.rcv_image).layoutManager = GridLayoutManager(context,3,GridLayoutManager.VERTICAL,false)
        adapter = DiaryMDAdapter()
        findViewById<RecyclerView>(com.xw.camera.mido.R.id.rcv_image).adapter = adapter

        // The adapter receives this same list, so the click position picks the matching
        // ImageMBBean from imageList.
        adapter?.setNewInstance(imageList)
        adapter?.setOnItemClickListener { adapter, view, position ->
            lisenter?.select(imageList.get(position))
            dismiss()
        }

    }


    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    /**
     * Returned to MDBaseDialog as the dialog's width scale.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence){
        this.lisenter = lisenter
    }

    interface OnSelectClickListence{
        fun select(bean:ImageMBBean)
    }

}
