/*
 * Binds each MDColumnListBean.Data to an item_hot_song row: a rounded cover image, a play or pause
 * icon chosen from isPlaying, and two buttons that pass taps to the Linstener stored by
 * setButtonListener. This adapter never changes isPlaying itself, so the listener uses the
 * position it is given to update the item and redraw it.
 */
package com.xw.camera.mido.ui.ring

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

import com.xw.camera.mido.app.click
import com.squareup.picasso.Picasso

class MDHotRingAdapter : BaseQuickAdapter<MDColumnListBean.Data, BaseViewHolder>(R.layout.item_hot_song) {

    var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: MDColumnListBean.Data) {
        val imgView: ImageView = holder.getView(R.id.iv_image)
        // The cover loads only when imgurl is non-empty, with corners rounded by
        // MDCircleCornerForm(12).
        if (!TextUtils.isEmpty(item.imgurl)) {
            val builder = Picasso.get().load(item.imgurl)
            builder.transform(MDCircleCornerForm(12))
            builder.into(imgView)
        }

        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_video_pause)
        }else{
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_video_play)
        }

        // holder.adapterPosition is read when the tap happens, not when the row is bound.
        holder.itemView.findViewById<ImageView>(com.xw.camera.mido.R.id.iv_play).click {
            if (mLinstener != null) {
                mLinstener?.onPlay(holder.adapterPosition,item)
            }
        }
        holder.itemView.findViewById<ImageView>(com.xw.camera.mido.R.id.iv_set).click {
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
