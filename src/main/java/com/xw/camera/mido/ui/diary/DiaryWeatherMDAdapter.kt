/*
 * Fills each item_weather row from a WeatherMDBean: its name goes into tv_name and its iconId
 * becomes the image resource of iv_weather.
 */
package com.xw.camera.mido.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R

//天气列表
class DiaryWeatherMDAdapter :
    BaseQuickAdapter<WeatherMDBean, BaseViewHolder>(R.layout.item_weather) {
    override fun convert(holder: BaseViewHolder, item: WeatherMDBean) {
        holder.setText(R.id.tv_name,item.name)
        holder.setImageResource(R.id.iv_weather,item.iconId)
    }
}
