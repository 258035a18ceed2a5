/*
 * Fetches one page of search results for the fragment's searchContent and shows it in the search
 * list. searchFrom picks the page: 0 replaces searchList and ends the pull-to-refresh, and any
 * other value appends to it and ends the load-more. Any exception, including a null searchContent,
 * ends that same indicator and goes to toException.
 */
package com.xw.camera.mido.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xw.camera.mido.R
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.VIDEO_URL
import me.jessyan.autosize.utils.LogUtils
import java.util.UUID

suspend fun MDRingFragment.loadSearchPage(appKey: String) {
    try {
        view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val map = HashMap<String, Any>()
        map["a"] = appKey
        map["w"] = searchContent!!
        map["px"] = searchFrom
        // Page size is 20, and the size check below treats fewer rows as the last page.
        map["ps"] = 20
        // Each request sends a new 32-character token with the dashes removed.
        map["tc"] = UUID.randomUUID().toString().replace("-", "")
        val beanData = RetrofitClientMD(VIDEO_URL).service.getSearchLbList(map)
        if (searchFrom == 0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        // Only an empty first page shows the not-found text. Null data on a later page throws at
        // the size check and lands in the catch.
        if (searchFrom == 0 && beanData.data == null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.wss).text = "未搜索到" + searchContent + "铃声"
        } else {
            // A result shows the list again, also after an earlier search found nothing.
            view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.wss).visibility = View.GONE
            LogUtils.e("get search list " + beanData.data?.size)
            // For example, 20 rows keep load-more on, while 13 rows mark the last page and turn it
            // off.
            if (beanData.data!!.size < 20) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
            } else {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
            }
            if (searchFrom == 0) {
                // Page 0 replaces searchList with the response list and resets the adapter with
                // it.
                searchList = beanData.data as MutableList<MDColumnListBean.Data>
                searchMPAdapter?.setNewInstance(searchList)
            } else {
                // Later pages append to searchList and hand the whole list to the adapter.
                searchList.addAll(beanData.data as MutableList<MDColumnListBean.Data>)
                searchMPAdapter?.setList(searchList)
            }
            // Row click and set buttons are wired again on every page load; the click reads
            // searchList at click time, so the positions match the current list.
            searchMPAdapter!!.setOnItemClickListener { adapter, view, position ->
                MDRingFragmentSearchItemClick(this, position).invoke()
            }
            searchMPAdapter!!.setSetListener(MDRingFragmentSearchListener(this))
        }
    } catch (e: Exception) {
        // The catch ends the same indicator as the success path, so it does not keep spinning.
        if (searchFrom==0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        toException(e)
    }
}
