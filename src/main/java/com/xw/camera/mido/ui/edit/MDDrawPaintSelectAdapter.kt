/*
 * Shows each colour choice as a card tinted with the item's colour string, and shows a check icon
 * on selected items.
 */
package com.xw.camera.mido.ui.edit

import android.content.Context
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class MDDrawPaintSelectAdapter :
    BaseQuickAdapter<MDTextColorBean, BaseViewHolder>(R.layout.qt_item_drawpaint_select) {

    /**
     * Converts dp to pixels using the display density, and adds 0.5 but returns the Float without
     * rounding it. For example, 10 dp at density 2.75 gives 28.0.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

    override fun convert(holder: BaseViewHolder, item: MDTextColorBean) {
        val cardView = holder.getView<CardView>(R.id.card_view)
        // Color.parseColor throws IllegalArgumentException when colorStr is not in a format it
        // accepts, such as #RRGGBB.
        cardView.setCardBackgroundColor(Color.parseColor(item.colorStr))
        // isSelect must be non-null here, because a null value throws NullPointerException.
        val select = item.isSelect!!
        holder.setVisible(R.id.iv_select, select)
    }
}
