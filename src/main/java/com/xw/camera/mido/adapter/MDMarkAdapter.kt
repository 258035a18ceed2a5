/*
 * Renders the list of watermark styles the user picks from, with one row layout per style number.
 * The multi-item base adapter picks each row's layout from the item's type, using the fifteen
 * type-to-layout pairs registered in init, and then calls convert to fill it. Every style shows
 * its title, and a highlighted background while its item is selected. Most styles also show the
 * stored place name, and a few add a slogan, the current month or stored coordinates. All location
 * values are read from MMKV storage on every bind, so a row shows new values only after it is
 * bound again.
 */
package com.xw.camera.mido.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.util.MDDateUtils
import com.xw.camera.mido.util.MDMmkvUtil

/**
 * The constructor context is not kept as a property, so convert reaches the context through the
 * base adapter instead.
 */
class MDMarkAdapter(context: Context) :
    BaseMultiItemQuickAdapter<MDMarkMode, BaseViewHolder>() {

    var intentType: Int = 3

    /**
     * Registers item types 1 to 15, each with its own layout. convert sets ll_item and tv_title
     * for every type, and tv_location for most, so those views are expected in the matching
     * layouts.
     */
    init {
        addItemType(1, R.layout.qt_item_mark_mode_1)
        addItemType(2, R.layout.qt_item_mark_mode_2)
        addItemType(3, R.layout.qt_item_mark_mode_3)
        addItemType(4, R.layout.qt_item_mark_mode_4)
        addItemType(5, R.layout.qt_item_mark_mode_5)
        addItemType(6, R.layout.qt_item_mark_mode_6)
        addItemType(7, R.layout.qt_item_mark_mode_7)
        addItemType(8, R.layout.qt_item_mark_mode_8)
        addItemType(9, R.layout.qt_item_mark_mode_9)
        addItemType(10, R.layout.qt_item_mark_mode_10)
        addItemType(11, R.layout.qt_item_mark_mode_11)
        addItemType(12, R.layout.qt_item_mark_mode_12)
        addItemType(13, R.layout.qt_item_mark_mode_13)
        addItemType(14, R.layout.qt_item_mark_mode_14)
        addItemType(15, R.layout.qt_item_mark_mode_15)
        intentType = intentType
    }

    /**
     * Fills a row according to the holder's view type, which equals the item type registered in
     * init. The branches repeat the same steps: background by selection, then title, then optional
     * extras. The else branch runs only for a type outside 1 to 15.
     */
    override fun convert(holder: BaseViewHolder, item: MDMarkMode) {
        when (holder.itemViewType) {
            1 -> {
                // A resource id of 0 clears the background, so an unselected row shows none and a
                // selected row gets the shape_f76fa1_4 drawable. Both cases must be set because
                // holders are recycled between rows.
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                // The place name is saved under location_city_aoiname, and every location style
                // below reads that same key.
                val street = MDMmkvUtil.getString("location_city_aoiname")
                // Null and empty both fall back to the fixed placeholder text, so a stored empty
                // string shows the placeholder rather than a blank label.
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            2 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                // Style 2 adds a line made of a fixed phrase followed by the app name from string
                // resources.
                holder.setText(
                    R.id.tv_content,
                    "铭记这一刻- -" + context.getString(com.umeng.umzid.R.string.app_name)
                )
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            3 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            4 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            5 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            // Styles 6, 9 and 15 show only the title and the selection background, with no stored
            // location.
            6 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
            }

            7 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                // Style 7 shows the current month as formatted by MDDateUtils.currentMonthUp().
                holder.setText(R.id.tv_month, MDDateUtils.currentMonthUp())
            }

            8 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }
            9 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
            }

            10 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            11 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
                // Latitude and longitude are kept as strings under their own keys, separate from
                // the place name.
                val latitude = MDMmkvUtil.getString("location_city_latitude")
                val longitude = MDMmkvUtil.getString("location_city_longitude")
                // Both coordinates must be present for either to show. For example, with latitude
                // "30.5" stored and longitude empty, both labels show dashes.
                if (latitude == null || latitude!!.isEmpty() || longitude == null || longitude!!.isEmpty()) {
                    holder.setText(R.id.tv_latitude, "--")
                    holder.setText(R.id.tv_longitude, "--")
                } else {
                    holder.setText(R.id.tv_latitude, latitude.toString())
                    holder.setText(R.id.tv_longitude, longitude.toString())
                }

            }

            12 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            13 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            14 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }

            15 -> {
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
            }

            else -> {
                // Uses the same binding as the location styles, for a type with no dedicated
                // branch.
                holder.setBackgroundResource(R.id.ll_item, if (!item.select) 0 else R.drawable.shape_f76fa1_4)
                holder.setText(R.id.tv_title, item.title)
                val street = MDMmkvUtil.getString("location_city_aoiname")
                if (street == null || street!!.isEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")

                } else {
                    holder.setText(R.id.tv_location, street)
                }
            }
        }
    }
}
