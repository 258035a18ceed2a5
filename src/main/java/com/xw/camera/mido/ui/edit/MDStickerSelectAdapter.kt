/*
 * Fills a sticker picker from drawable resource ids, setting each item's iv_sticker to the id it
 * holds.
 */
package com.xw.camera.mido.ui.edit

import android.content.Context


import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class MDStickerSelectAdapter : BaseQuickAdapter<Int, BaseViewHolder>(
    R.layout.qt_item_sticker_select
) {


    /**
     * Scales dp by screen density and adds 0.5 so that truncating to Int rounds; for example, 10
     * dp at density 3 gives 30.5.
     */
    fun dip2px(context: Context, dip: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dip * scale + 0.5f
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_sticker, item)
    }
}
