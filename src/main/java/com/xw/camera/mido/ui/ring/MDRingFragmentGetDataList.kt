/*
 * Fetches one page of column items for the fragment's subId at offset `from` and updates the
 * fragment. It then stops whichever refresh-layout spinner matches `from`, and turns load-more on
 * or off based on page size. The results go into the fragment's columnList and adapter, and the
 * item-click and set listeners are attached again. Any exception, including a null subId or
 * adapter, ends in the catch block.
 */
package com.xw.camera.mido.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xw.camera.mido.R
import com.xw.camera.mido.app.runCallback
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.VIDEO_URL
import java.util.HashMap
import java.util.UUID

/**
 * Loads one page of column results for the app key into the fragment; from == 0 replaces the list,
 * any other value appends.
 */
class MDRingFragmentGetDataList(private val appKey: String, private val ringFragment: MDRingFragment) {

    private fun onItemClick(ringFragment : MDRingFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        ringFragment.requireActivity().runCallback(MDRingFragmentPlayAction(ringFragment, position))
    }
    suspend fun load() {
        try {
            // Page size is fixed at 20, matching the size check below. "tc" is a random UUID with
            // its dashes removed, so it differs on every request.
            val params: HashMap<String, Any> = hashMapOf(
                "a" to appKey,
                "id" to ringFragment.subId!!,
                "px" to ringFragment.from,
                "ps" to 20,
                "tc" to UUID.randomUUID().toString().replace("-", ""),

            )
            val mPColumnListBean = RetrofitClientMD(VIDEO_URL).service.getColumnList(params)
            // The spinner is finished before the null-data check, so it also stops when the
            // response carries no data.
            if (ringFragment.from == 0) {
                // 刷新
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                // 加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            if (mPColumnListBean.data== null ){
                return
            }
            // A short page means nothing more to fetch. For example, 12 items disable load-more,
            // while exactly 20 keep it enabled.
            if (mPColumnListBean.data!!.size<20){
               // 禁止加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
            }else{
                // 可以加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
            }

            if (ringFragment.from == 0) {
                // On refresh, columnList becomes the response's own list object, so later appends
                // grow that same list.
                ringFragment.columnList = mPColumnListBean.data as MutableList<MDColumnListBean.Data>
                ringFragment.columnMPListAdapter?.setNewInstance(ringFragment.columnList)
            } else {
                ringFragment.columnList.addAll(mPColumnListBean.data as MutableList<MDColumnListBean.Data>)
                ringFragment.columnMPListAdapter?.setList(ringFragment.columnList)
            }
            // Listeners are set again after every successful load. A null adapter makes the !!
            // throw, which is handled by the catch below.
            ringFragment.columnMPListAdapter!!.setOnItemClickListener{a,v,p->  onItemClick(ringFragment,a,v,p)}
            ringFragment.columnMPListAdapter!!.setSetListener(MDRingFragmentListener(ringFragment))
        } catch (e: Exception){
            // On failure the same layout as on success is finished, so its spinner stops.
            if (ringFragment.from == 0) {
                // 刷新
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                // 加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            // The exception is passed to the fragment after the spinner is stopped.
            ringFragment.toException(e)
        }
    }

}
