/*
 * Binds each FeelMDBean to an item_weather row by setting the row's name text and its icon from
 * the bean.
 */
package com.xw.camera.mido.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

class DiaryFeelMDAdapter : BaseQuickAdapter<FeelMDBean, BaseViewHolder>(R.layout.item_weather) {
    override fun convert(holder: BaseViewHolder, item: FeelMDBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setImageResource(R.id.iv_weather, item.iconId)
    }
}
