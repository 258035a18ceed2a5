/*
 * Shows a month calendar with the diary entries stored for the selected day listed beneath it.
 * cDate holds the selected day as year, month and day. showAdapter filters the full list from
 * DiaryMDUtils down to entries whose time equals cDate, and hides the list when none match.
 * Picking a day replaces cDate and runs the filter again, while paging months only changes the
 * title. The add button and the list rows open WriteDiaryActivityMD with this activity passed as
 * the EditDiaryInterface. The edit callback then filters again and redraws the calendar days.
 * showAdapter fills rows only after initV has created diaryListAdapter; before that the safe call
 * skips it.
 */
package com.xw.camera.mido.ui.diary

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.diary.calcore.utils.CalendarMDUtil
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil

import java.util.Arrays

import kotlinx.android.synthetic.main.activity_diary_calendar.*

class DiaryCalendarActivityMD : MDBaseActivity(), EditDiaryInterface {
    var diaryListAdapter: DiaryListMDAdapter? = null

    // Holds the entries for cDate from the last showAdapter call and is null until that call. It
    // caps new entries at five and maps a tapped row back to its record.
    var realList: List<WriteRecordMDBean>? = null

    var cDate: IntArray? = CalendarMDUtil.getCurrentDate()

    private fun showAdapter() {
        val dataList = DiaryMDUtils.getDiaryList()
        // Arrays.equals compares the arrays element by element, so a record matches only when
        // every element of its time equals cDate. Two separate arrays would never be equal by
        // reference.
        realList = dataList.filter {
            Arrays.equals(it.time, cDate!!)
        }
        if (realList.isNullOrEmpty()) {
            rcv_diary.visibility = View.GONE
        } else {
            rcv_diary.visibility = View.VISIBLE
            diaryListAdapter?.setNewInstance(realList as MutableList<WriteRecordMDBean>)
        }
    }

    override fun initD() {
        // The title uses cDate's first element as the year and its second as the month.
        tv_solar.text = "${cDate!![0]}年${cDate!![1]}月"

        // The calendar opens on cDate's month with cDate's day preselected, both passed as
        // dot-separated numbers.
        calendarView.setInitDate("${cDate!![0]}.${cDate!![1]}")
            .setSingleDate("${cDate!![0]}.${cDate!![1]}.${cDate!![2]}").init()

        showAdapter()

        calendarView.setOnSingleChooseListener { view, date ->
            cDate = date.solar
            showAdapter()
        }
        // Paging changes only the title; cDate and the list stay on the last picked day.
        calendarView.setOnPagerChangeListener { position, page ->
            Log.e("position", position.toString())
            tv_solar.text = "${page!![0]}年${page[1]}月"
        }
    }

    override fun initV(bundle: Bundle?) {

        MDStatusBarUtil.setPaddingSmart(
            this,
            rl_calendar_top
        )
        MDStatusBarUtil.darkMode(
            this, true
        )

        // Both MMKV flags are set to true every time this screen is set up.
        MDMmkvUtil.set("isFirst", true)
        MDMmkvUtil.set("isFirst4", true)
        iv_back.setOnClickListener {
            finish()
        }
        MDRxUtils.doubleClick(
            iv_left,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    calendarView.lastMonth()
                }
            })
        MDRxUtils.doubleClick(
            iv_right,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    calendarView.nextMonth()
                }
            })
        MDRxUtils.doubleClick(
            iv_add,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // With five or more entries already on the day, a toast shows in place of the
                    // editor. A null realList counts as under the limit.
                    if (realList != null && realList!!.size >= 5) {
                        Toast.makeText(this@DiaryCalendarActivityMD, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        WriteDiaryActivityMD.actionStart(
                            this@DiaryCalendarActivityMD, WriteRecordMDBean(0, cDate), this@DiaryCalendarActivityMD
                        )
                    }
                }
            })

        // Vertical scrolling is switched off in the list's layout manager, so the list does not
        // scroll by itself.
        rcv_diary.layoutManager =
            object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically() = false
            }

        diaryListAdapter = DiaryListMDAdapter()
        rcv_diary.adapter = diaryListAdapter
        // position indexes realList, which lines up with the adapter rows because showAdapter
        // hands that same list to setNewInstance.
        diaryListAdapter?.setOnItemClickListener { adapter, view, position ->
            WriteDiaryActivityMD.actionStart(
                this@DiaryCalendarActivityMD, realList!![position], this@DiaryCalendarActivityMD
            )
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_diary_calendar
    }

    // Runs after an entry changes: filters again for the current cDate and redraws the calendar's
    // days.
    override fun edit(status: String) {
        showAdapter()
        calendarView.refreshDay()
    }
}
