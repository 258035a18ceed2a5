/*
 * Binds each watermark style to a grid cell by setting the cell's ImageView to the preview
 * drawable numbered like the style's type. For example, type 1 shows watermark_1 and type 15 shows
 * watermark_15. The item_edit_watermark layout supplies the ImageView, and
 * StickerWatermarkActivity passes in its list of 15 styles.
 */
package com.xw.camera.mido.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDMarkMode

class WatermarkAdapter : BaseQuickAdapter<MDMarkMode, BaseViewHolder>(R.layout.item_edit_watermark) {
    /**
     * Only item.type is read. A type outside 1 to 15 matches no branch and leaves the ImageView
     * unchanged, so a reused holder keeps whatever image it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: MDMarkMode) {
        if (item.type == 1) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_1)
        } else if (item.type == 2) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_2)
        } else if (item.type == 3) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_3)
        } else if (item.type == 4) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_4)
        } else if (item.type == 5) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_5)
        } else if (item.type == 6) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_6)
        } else if (item.type == 7) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_7)
        } else if (item.type == 8) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_8)
        } else if (item.type == 9) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_9)
        } else if (item.type == 10) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_10)
        } else if (item.type == 11) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_11)
        } else if (item.type == 12) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_12)
        } else if (item.type == 13) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_13)
        } else if (item.type == 14) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_14)
        } else if (item.type == 15) {
            holder.setImageResource(R.id.iv_edit_watermark, R.mipmap.watermark_15)
        }
    }
}
