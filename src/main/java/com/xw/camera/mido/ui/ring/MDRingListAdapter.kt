/*
 * Binds each ring list row from a MDColumnListBean.Data item: the title, the singer and a cover
 * image loaded with Picasso, plus a play or pause icon and label chosen from isPlaying. Taps on
 * the play area and on the set button go to an optional Linstener, which the host registers with
 * setButtonListener. If no listener is set, taps do nothing.
 */
package com.xw.camera.mido.ui.ring

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.wx.camera.mido.R
import com.xw.camera.mido.app.click

class MDRingListAdapter : BaseQuickAdapter<MDColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {

    private var mLinstener: Linstener? = null

    interface Linstener {
        fun onPlay(position: Int, data: MDColumnListBean.Data)
        fun onSet(data: MDColumnListBean.Data)
    }

    fun setButtonListener(listener: Linstener?) {
        this.mLinstener = listener
    }

    override fun convert(holder: BaseViewHolder, item: MDColumnListBean.Data) {

        // Title and singer are applied only when non-empty; an empty value leaves that TextView as
        // it already is.
        if (!TextUtils.isEmpty(item.title)){
            holder.setText(R.id.tv_name, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)){
            holder.setText(R.id.tv_author, item.singer)
        }

        val ivSongImg = holder.getView<ImageView>(R.id.iv_song_img)

        if (!TextUtils.isEmpty(item.imgurl)){
            val requestCreator = Picasso.get().load(item.imgurl)
            requestCreator.transform(MDCircleCornerForm(12))
            requestCreator.into(ivSongImg)
        }

        // When isPlaying is true the row shows the playing icon with the pause label; otherwise it
        // shows the play icon with the play label.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.iv_audio_playing)
            holder.setText(R.id.tv_play, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_song_play)
            holder.setText(R.id.tv_play, "播放")
        }

        holder.itemView.findViewById<LinearLayout>(com.xw.camera.mido.R.id.ll_play).click {
            // adapterPosition is read when the tap happens, not when the row is bound, so it gives
            // the row's current place in the list.
            mLinstener?.onPlay(holder.adapterPosition, item)
        }
        holder.itemView.findViewById<TextView>(com.xw.camera.mido.R.id.tv_set).click {
            mLinstener?.onSet(item)
        }
    }
}
