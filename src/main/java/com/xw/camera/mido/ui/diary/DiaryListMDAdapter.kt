/*
 * Binds a diary record to an item_diary_record row. The row shows the day number, the month with
 * its weekday, a shortened title, and weather, feel and background images. Each optional bean
 * falls back to a fixed icon, plus a fixed label for weather and feel, when it is null. time and
 * title are force-unwrapped, so every record bound here must have both set.
 */
package com.xw.camera.mido.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.util.DateCKUtils

class DiaryListMDAdapter : BaseQuickAdapter<WriteRecordMDBean, BaseViewHolder>(R.layout.item_diary_record) {

    override fun convert(holder: BaseViewHolder, item: WriteRecordMDBean) {

        val time = item.time!!

        holder.setText(R.id.tv_day, time[2].toString())
        holder.setText(
            R.id.tv_month_week, "/${time[1]}月 " + DateCKUtils.getWeek(
                time[0], time[1], time[2]
            )
        )

        // A 15-character title shows its first 12 characters followed by "..."; a title of 12 or
        // fewer characters shows unchanged.
        if (item.title!!.length > 12) {
            holder.setText(R.id.tv_title, item.title!!.substring(0, 12) + "...")

        } else {
            holder.setText(R.id.tv_title, item.title)
        }

        if (null != item.weatherBean) {
            holder.setImageResource(R.id.iv_weather, item.weatherBean!!.iconId)
            holder.setText(R.id.tv_weather, item.weatherBean!!.name)
        } else {
            holder.setImageResource(R.id.iv_weather, R.mipmap.icon_weather_1)
            holder.setText(R.id.tv_weather, "晴天")

        }
        if (null != item.feelBean) {
            holder.setImageResource(R.id.iv_feel, item.feelBean!!.iconId)
            holder.setText(R.id.tv_feel, item.feelBean!!.name)
        } else {
            holder.setImageResource(R.id.iv_feel, R.mipmap.icon_feel_4)
            holder.setText(R.id.tv_feel, "幸福")
        }
        if (null != item.imageBean) {
            holder.setImageResource(R.id.iv_bg, item.imageBean!!.iconId)
        } else {
            holder.setImageResource(R.id.iv_bg, R.mipmap.icon_bg_1)
        }

    }

}
