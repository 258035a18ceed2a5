/*
 * Shows the picked pictures, each loaded by Glide from its string path or URL, with a control on
 * every row. A tap on that control goes through MDRxUtils.doubleClick and reports the row's
 * adapter position to the registered OnDeleteButtonListener. The adapter removes nothing itself.
 */
package com.xw.camera.mido.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.util.MDRxUtils

class MDCheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.qt_item_checked_picture) {

    /**
     * Null until a listener is set; taps on the control are ignored until then.
     */
    private var listener: OnDeleteButtonListener? = null

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener?) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val options = RequestOptions().centerCrop()
            .placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)
        Glide.with(context).load(item).apply(options).into(holder.getView<ImageView>(R.id.item_checked_picture_pic))
        MDRxUtils.doubleClick(holder.getView(R.id.iv_choose_state),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    if (listener != null) {
                        // The position is read when the tap fires, not when the row is bound, so
                        // it follows rows that moved after binding.
                        listener?.delete(holder.adapterPosition)
                    }
                }
            })

    }

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }
}
