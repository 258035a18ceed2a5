/*
 * Binds each MDColumnListBean.Data to an item_ring row showing title, singer and a rounded cover,
 * plus a play control whose icon and label follow isPlaying. Taps on the play area and on the set
 * text go to the Linstener stored by setButtonListener, and onPlay also receives the row's adapter
 * position.
 */
package com.xw.camera.mido.ui.ring

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

import com.xw.camera.mido.app.click
import com.squareup.picasso.Picasso

class MDNewSearchAdapter : BaseQuickAdapter<MDColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {

    var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: MDColumnListBean.Data) {
        // Title and singer are written only when non-empty; otherwise the text views keep whatever
        // they already show.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_name,item.title)
        }

        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_author,item.singer)
        }

        val imgView: ImageView = holder.getView(R.id.iv_song_img)
        if (!TextUtils.isEmpty(item.imgurl)) {
            val builder = Picasso.get().load(item.imgurl)
            builder.transform(MDCircleCornerForm(12))
            builder.into(imgView)
        }

        // isPlaying selects the playing icon with the 暂停 (pause) label, or the play icon with the
        // 播放 (play) label.
        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.mipmap.iv_audio_playing)
            holder.setText(R.id.tv_play,"暂停")
        }else{
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_song_play)
            holder.setText(R.id.tv_play,"播放")
        }

        // The whole ll_play layout takes the tap, not just its icon.
        holder.itemView.findViewById<LinearLayout>(com.xw.camera.mido.R.id.ll_play).click {
            if (mLinstener != null) {
                mLinstener?.onPlay(holder.adapterPosition,item)
            }
        }

        holder.itemView.findViewById<TextView>(com.xw.camera.mido.R.id.tv_set).click {
            if (mLinstener != null) {
                mLinstener?.onSet(item)
            }
        }
    }

    interface Linstener {
        fun onSet(item: MDColumnListBean.Data)
        fun onPlay(position:Int,item: MDColumnListBean.Data)
    }
}
