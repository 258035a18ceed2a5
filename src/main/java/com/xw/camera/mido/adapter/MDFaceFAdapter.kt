/*
 * Shows face-effect thumbnails with a numbered caption, and gives the row at choosePosition a ring
 * background. For fusion items, the image comes from item.image decoded by MDBase64Util. Other
 * items show a fixed no-face image. setChooseEffect only stores the index, so the caller must
 * refresh rows for the highlight to move.
 */
package com.xw.camera.mido.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.widget.utils.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDFaceBean
import com.xw.camera.mido.util.MDBase64Util
import com.xw.camera.mido.util.MDCornerTransform

class MDFaceFAdapter : BaseQuickAdapter<MDFaceBean, BaseViewHolder>(R.layout.qt_rv_face_effect_wm) {

    /**
     * Starts at 0, so the first row is highlighted before anything is chosen.
     */
    var choosePosition = 0

    fun setChooseEffect(pos: Int) {
        choosePosition = pos
    }

    fun getChooseEffectPosition() = choosePosition

    //dp转px
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale: Float = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    override fun convert(holder: BaseViewHolder, item: MDFaceBean) {
        // Created on every bind with 10dp converted to pixels by dip2px; at density 2.0 that is 20
        // + 0.5 = 20.5.
        val transformation = MDCornerTransform(
            context,
            dip2px(context, 10)
        )
        transformation.setExceptCorner(false, false, false, false)
        if(item.isFusion){
            Glide.with(context)
                .load(MDBase64Util.decode(item.image))
                .dontAnimate()
                .transform(
                    transformation
                )
                .into((holder.getView(R.id.iv_effect_adapter) as ImageView))
        }else{
            Glide.with(context)
                .load(R.mipmap.no_detection_face)
                .dontAnimate()
                .transform(
                    transformation
                )
                .into((holder.getView(R.id.iv_effect_adapter) as ImageView))
        }

        (holder.getView(R.id.tv_effect_hint_adapter) as TextView).text =
            "融合图" + (holder.adapterPosition + 1)

        // The caption above counts from 1, so row 0 reads 融合图1. Non-selected rows are reset to
        // transparent so a recycled view does not keep the ring.
        if(choosePosition == holder.adapterPosition)  ViewUtils.setBackgroundResource(holder.getView(R.id.fl_effect_adapter),R.drawable.shape_primary_ring_r10) else ViewUtils.setBackgroundResource(holder.getView(R.id.fl_effect_adapter),R.color.transparent)
    }

}
