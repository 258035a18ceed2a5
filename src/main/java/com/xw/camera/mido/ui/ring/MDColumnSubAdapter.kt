/*
 * Binds each column entry's name into a row; a selected entry shows its name in dark text and also
 * copies it into tv_name_bj, while an unselected one is grey and clears that second view.
 */
package com.xw.camera.mido.ui.ring

import android.graphics.Color
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class MDColumnSubAdapter : BaseQuickAdapter<MDColumnSutBean.Data.Col, BaseViewHolder>(R.layout.mp_item_column_sub) {
    override fun convert(holder: BaseViewHolder, item: MDColumnSutBean.Data.Col) {

        // An empty name skips every update, including the selection colour.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name_r, item.name)
            if (item.isSelected) {
                holder.setText(R.id.tv_name_bj,item.name)
                holder.setTextColor(R.id.tv_name_r, Color.parseColor("#333333"))
            } else {
                holder.setText(R.id.tv_name_bj,"")
                holder.setTextColor(R.id.tv_name_r, Color.parseColor("#999999"))
            }
        }

    }
}
