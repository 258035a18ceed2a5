/*
 * Handles a tap on one suggested search term. It hides the keyboard, shows the term in the search
 * field and stores it as searchContent. It then adds the term to the search history and redraws
 * the history list. Finally it pauses playback if running and starts a new search.
 */
package com.xw.camera.mido.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xw.camera.mido.R

class MDRingFragmentRmssClick(private val ringFragment: MDRingFragment, private val rmSearchBean: MDRmSearchBean, private val index: Int) : (TextView) -> Unit {

    /**
     * index must be valid for rmSearchBean.data, and a null data list throws at the first !!.
     */
    override fun invoke(it: TextView) {
        ringFragment.toHideSoft()
        ringFragment.searchContent = rmSearchBean.data!![index]
        val editText = ringFragment.requireView().findViewById<EditText>(R.id.ring_r)
        editText.setText(Editable.Factory.getInstance().newEditable(rmSearchBean.data!![index]))
        ringFragment.searchHiUtils.insertHistory(rmSearchBean.data!![index])
        // 获取所有搜索记录
        val history = ringFragment.searchHiUtils.getHistoryList()
        if (history.size <= 0) {
            // 没搜索记录
            ringFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
        } else {
            ringFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            // The adapter gets the new list and is set on the RecyclerView again.
            ringFragment.searchMPHistoryAdapter?.setNewInstance(history)
            ringFragment.searchMPHistoryAdapter?.notifyDataSetChanged()
            ringFragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = ringFragment.searchMPHistoryAdapter
        }
        // Status is changed and playback paused before the search refresh starts.
        ringFragment.status = "flow"
        if(ringFragment.isPlaying()){
            ringFragment.pause()
        }
        ringFragment.toRefreshSearchData()
    }
}
