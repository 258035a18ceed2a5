/*
 * Shows each saved search string in mp_item_srarch_ls and passes that string to the listener set
 * through setDeleteListener when its delete icon is tapped.
 */
package com.xw.camera.mido.ui.ring

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class MDSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mp_item_srarch_ls) {

    @JvmField
    var mLinstener: Linstener? = null

    fun setDeleteListener(mLinstener: Linstener) {
        this.mLinstener = mLinstener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name_ls, item)
        // The Anko coroutine onClick is bound again each time the row is bound, so it captures the
        // current item.
        holder.itemView.findViewById<ImageView>(com.xw.camera.mido.R.id.iv_delete).onClick {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(value: String)
    }
}
