/*
 * Binds each MDColumnListBean.Data row into mp_item_column_list, showing a playing state or a
 * ranked idle state, and forwards taps on the row's two buttons to an optional Linstener. The
 * caller sets isPlaying on items and the listener through setSetListener, and convert reads both
 * each time a row is bound.
 */
package com.xw.camera.mido.ui.ring

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

import com.xw.camera.mido.app.click

class MDSearchAdapter : BaseQuickAdapter<MDColumnListBean.Data, BaseViewHolder>(R.layout.mp_item_column_list) {

    @JvmField
    var mLinstener: Linstener? = null

    fun setSetListener(mLinstener: Linstener) {
        this.mLinstener = mLinstener
    }

    override fun convert(holder: BaseViewHolder, item: MDColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.iv_close_ti, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.iv_close_aw, item.aword)
        }

        // Playing rows hide the rank number, show the playing icon on a grey background and reveal
        // both action buttons.
        if (item.isPlaying) {
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_f5f5f5))
            holder.setVisible(R.id.tv_set_cl, true)
            holder.setVisible(R.id.tv_set_ls, true)
        } else {
            // Idle rows get one rank colour each for the first three positions and a shared colour
            // for all later ones.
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
            // The displayed rank is one-based, so position 0 shows "1".
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())

            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_ffffff))
            holder.setGone(R.id.tv_set_cl, true)
            holder.setGone(R.id.tv_set_ls, true)
        }


        // The buttons are visible only while playing, so these taps arrive only from the playing
        // row; tv_set_cl passes just the item id.
        holder.itemView.findViewById<TextView>(com.xw.camera.mido.R.id.tv_set_cl).click {
            if (mLinstener != null) {
                mLinstener?.onSzcl(item.id)
            }
        }

        // tv_set_ls hands the whole item to the listener instead of only its id.
        holder.itemView.findViewById<TextView>(com.xw.camera.mido.R.id.tv_set_ls).click {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(data: MDColumnListBean.Data)
        fun onSzcl(value: String)
    }
}
