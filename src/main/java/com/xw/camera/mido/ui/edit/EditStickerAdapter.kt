/*
 * Shows each item, a drawable resource id, as the image in the sticker view of the
 * item_edit_sticker layout.
 */
package com.xw.camera.mido.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class EditStickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_edit_sticker) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_edit_sticker, item)
    }
}
