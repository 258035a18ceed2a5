/*
 * Shows each colour option as a CardView filled with its colour and displays the iv_select mark
 * only on the selected entry.
 */
package com.xw.camera.mido.ui.edit

import android.content.Context
import android.graphics.Color

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class MDTextColorSelectAdapter : BaseQuickAdapter<MDTextColorBean, BaseViewHolder>(
    R.layout.qt_item_textcolor_select
) {
    fun dip2px(context: Context, dip: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dip * scale + 0.5f
    }

    override fun convert(holder: BaseViewHolder, item: MDTextColorBean) {
        // colorStr must be in a format Color.parseColor accepts, such as "#FF0000"; otherwise this
        // throws.
        holder.getView<CardView>(R.id.card_view).setCardBackgroundColor(Color.parseColor(item.colorStr))
        val select = item.isSelect
        // isSelect must not be null here, because the !! throws on null.
        holder.setVisible(R.id.iv_select, select!!)
    }
}
