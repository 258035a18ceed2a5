/*
 * Binds each list entry to a row: the entry flagged isPlaying gets a playing icon, a tinted
 * background and two visible action buttons, and every other entry gets a rank number instead.
 * Taps on those two buttons go to whatever listener setSetListener stored. Each click lambda reads
 * mLinstener only when tapped, so rows bound before a listener is set still forward taps once one
 * is set.
 */
package com.xw.camera.mido.ui.ring

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.R as XwR

import com.xw.camera.mido.app.click

class MDColumnListAdapter :
    BaseQuickAdapter<MDColumnListBean.Data, BaseViewHolder>(R.layout.mp_item_column_list) {
    interface Linstener {
        fun onClick(data: MDColumnListBean.Data)
        fun onSzcl(id: String)
    }

    var mLinstener: Linstener? = null
    fun setSetListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: MDColumnListBean.Data) {
        // TextUtils.isEmpty is true for null or empty text, so an empty title or singer skips its
        // setText call.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.iv_close_ti, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.iv_close_aw, item.singer)
        }
        if (item.isPlaying) {
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.resources.getColor(R.color.color_fff0e3)
            )
            holder.setVisible(R.id.tv_set_cl,true)
            holder.setVisible(R.id.tv_set_ls,true)
        } else {
            // The first three positions get their own colours and every later one is grey; for
            // example, position 4 shows "5" in #666666.
            if (holder.position == 0) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            // Positions start at 0, so the rank shown is position plus one.
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.resources.getColor(R.color.color_ffffff)
            )
            holder.setGone(R.id.tv_set_cl,true)
            holder.setGone(R.id.tv_set_ls,true)
        }
        // The listeners are set again on every bind, so a reused row forwards the item bound to it
        // last.
        holder.itemView.findViewById<TextView>(XwR.id.tv_set_cl).click {
            // With no listener set, a tap does nothing.
            if (mLinstener != null) {
                mLinstener?.onSzcl(item.id)
            }
        }
        holder.itemView.findViewById<TextView>(XwR.id.tv_set_ls).click {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }
}
