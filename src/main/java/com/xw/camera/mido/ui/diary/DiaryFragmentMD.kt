/*
 * A fragment whose header shows cDate as month.day, the weekday, and the full year, month and day.
 * cDate is set when the fragment is created. The calendar icon opens DiaryCalendarActivityMD. The
 * write button loads every stored diary and counts those whose time equals cDate element by
 * element. It opens WriteDiaryActivityMD with a new record for that day unless five entries
 * already exist. No EditDiaryInterface is passed here, so this fragment does not refresh after an
 * entry is written.
 */
package com.xw.camera.mido.ui.diary

import android.content.Intent
import android.widget.Toast

import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseFragment
import com.xw.camera.mido.ui.diary.calcore.utils.CalendarMDUtil
import com.xw.camera.mido.util.DateCKUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil

import java.util.Arrays

import kotlinx.android.synthetic.main.fragment_diary.*

class DiaryFragmentMD  : MDBaseFragment() {
    // Nothing in this fragment reassigns it after creation.
    var cDate: IntArray? = CalendarMDUtil.getCurrentDate()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_diary
    }

    override fun initFData() {
        tv_date.text = "${cDate!![1]}.${cDate!![2]}/"
        tv_week.text = DateCKUtils.getWeek(cDate!![0], cDate!![1], cDate!![2])
        tv_nyr.text = "${cDate!![0]}年${cDate!![1]}月${cDate!![2]}日"
    }

    override fun initFView() {

        MDStatusBarUtil.setPaddingSmart(
            requireActivity(),
            rl_diary_top
        )

        MDRxUtils.doubleClick(
            iv_cal,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(), DiaryCalendarActivityMD:: class.java
                        )
                    )
                }
            })

        MDRxUtils.doubleClick(
            tv_write_rj,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    val dataList = DiaryMDUtils.getDiaryList()
                    // The count is rebuilt on every tap, so it includes entries added since the
                    // previous tap.
                    val realList = dataList.filter {
                        Arrays.equals(it.time, cDate)
                    }

                    if (realList.size >= 5) {
                        Toast.makeText(requireContext(), "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        WriteDiaryActivityMD.actionStart(
                            requireActivity(), WriteRecordMDBean(0, cDate)
                        )
                    }
                }
            })
    }

}
