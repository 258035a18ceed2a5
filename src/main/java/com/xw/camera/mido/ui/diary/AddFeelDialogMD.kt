/*
 * Dialog that shows twelve fixed moods in a grid and reports the tapped one to a listener. init
 * fills the grid from feelList through DiaryFeelMDAdapter. A tap passes the feelList entry at that
 * position to lisenter and then dismisses, while the close icon dismisses with no callback. The
 * listener has to be set through setOnSelectClickListence before the user taps, or the choice is
 * lost.
 */
package com.xw.camera.mido.ui.diary

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDBaseDialog

class AddFeelDialogMD(val activity: Activity) : MDBaseDialog(activity) {
    var lisenter: OnSelectClickListence? = null
    /**
     * List order is grid order. The click handler indexes this same list by adapter position, so
     * the two must stay in step.
     */
    val feelList: ArrayList<FeelMDBean> =
        arrayListOf(FeelMDBean(R.mipmap.icon_feel_1, "开心"),
                FeelMDBean(R.mipmap.icon_feel_2, "调皮"),
                FeelMDBean(R.mipmap.icon_feel_3, "得意"),
                FeelMDBean(R.mipmap.icon_feel_4, "幸福"),
                FeelMDBean(R.mipmap.icon_feel_5, "恐惧"),
                FeelMDBean(R.mipmap.icon_feel_6, "伤心"),
                FeelMDBean(R.mipmap.icon_feel_7, "焦虑"),
                FeelMDBean(R.mipmap.icon_feel_8, "生气"),
                FeelMDBean(R.mipmap.icon_feel_9, "思考"),
                FeelMDBean(R.mipmap.icon_feel_10, "失望"),
                FeelMDBean(R.mipmap.icon_feel_11, "恶心"),
                FeelMDBean(R.mipmap.icon_feel_12, "平静")
        )

    var adapter :DiaryFeelMDAdapter? = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        // This dialog uses the weather dialog's layout, and init replaces its title text and fills
        // its grid with moods instead.
        return R.layout.dialog_add_weather
    }



    override fun setEnterAnim(): Nothing?{
      return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_weather).text = "添加心情"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            dismiss()
        }
        // With four columns the twelve moods form three rows.
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        adapter = DiaryFeelMDAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        adapter?.setNewInstance(feelList)
        // The dialog closes on every item tap, whether or not a listener is set.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (lisenter != null) {
                lisenter!!.select(feelList.get(position))
            }
            dismiss()
        }
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    interface OnSelectClickListence {
        fun select(bean: FeelMDBean)
    }

}
