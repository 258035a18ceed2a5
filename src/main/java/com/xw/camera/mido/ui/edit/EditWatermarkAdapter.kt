/*
 * Shows each watermark mode as a preview image and a fixed caption, both chosen from the mode's
 * type field.
 */
package com.xw.camera.mido.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDMarkMode

class EditWatermarkAdapter : BaseQuickAdapter<MDMarkMode, BaseViewHolder>(R.layout.item_edit_watermark) {
    override fun convert(holder: BaseViewHolder, item: MDMarkMode) {
        // Only types 4, 7 and 6 are matched, and they map to previews 1, 2 and 3 in that order.
        // Any other type sets nothing on the holder.
        if(item.type==4){
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_1_1)
            holder.setText(R.id.tv_edit_watermark, "会议记录")
        }else if(item.type==7){
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_2_2)
            holder.setText(R.id.tv_edit_watermark, "专属日历")
        }else if(item.type==6){
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_3_3)
            holder.setText(R.id.tv_edit_watermark, "时间水印")
        }
    }
}
