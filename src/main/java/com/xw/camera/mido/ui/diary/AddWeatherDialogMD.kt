package com.xw.camera.mido.ui.diary

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDBaseDialog

/**
 * Dialog that shows twelve fixed weather kinds in a grid and reports the tapped one to a listener.
 * init fills the grid from weatherList through DiaryWeatherMDAdapter. A tap hands the weatherList
 * entry at that position to lisenter and then dismisses, while the close icon dismisses with no
 * callback. setOnSelectClickListence must be called before the user taps, or the selection is
 * dropped.
 */
class AddWeatherDialogMD(val activity: Activity) : MDBaseDialog(activity) {

    var lisenter: OnSelectClickListence? = null
    /**
     * List order is grid order. The click handler reads this same list by adapter position, so
     * edits here must keep it the list given to the adapter.
     */
    val weatherList: ArrayList<WeatherMDBean> =
        arrayListOf(WeatherMDBean(R.mipmap.icon_weather_1, "晴天"),
                WeatherMDBean(R.mipmap.icon_weather_2, "多云"),
                WeatherMDBean(R.mipmap.icon_weather_3, "阴天"),
                WeatherMDBean(R.mipmap.icon_weather_4, "小雨"),
                WeatherMDBean(R.mipmap.icon_weather_5, "中雨"),
                WeatherMDBean(R.mipmap.icon_weather_6, "大雨"),
                WeatherMDBean(R.mipmap.icon_weather_7, "闪电"),
                WeatherMDBean(R.mipmap.icon_weather_8, "大风"),
                WeatherMDBean(R.mipmap.icon_weather_9, "雪"),
                WeatherMDBean(R.mipmap.icon_weather_10, "雾"),
                WeatherMDBean(R.mipmap.icon_weather_11, "沙尘暴"),
                WeatherMDBean(R.mipmap.icon_weather_12, "未知")
        )

    var adapter :DiaryWeatherMDAdapter? = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        // AddFeelDialogMD uses this same layout, so views renamed here break both dialogs.
        return R.layout.dialog_add_weather
    }



    override fun setEnterAnim(): Nothing?{
      return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_weather).text = "添加天气"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            dismiss()
        }
        // With four columns the twelve entries form three rows.
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        adapter = DiaryWeatherMDAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        adapter?.setNewInstance(weatherList)
        // The dialog dismisses on every item tap, even when no listener has been set.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (lisenter != null) {
                lisenter!!.select(weatherList.get(position))
            }
            dismiss()
        }
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    interface OnSelectClickListence {
        fun select(bean: WeatherMDBean)
    }

}
