/*
 * Binds each ImageMBBean to an item_bg row by setting the row's iv_bg image to the bean's iconId.
 */
package com.xw.camera.mido.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class DiaryMDAdapter : BaseQuickAdapter<ImageMBBean, BaseViewHolder>(R.layout.item_bg) {
    override fun convert(holder: BaseViewHolder, item: ImageMBBean) {
        holder.setImageResource(R.id.iv_bg, item.iconId)
    }
}
