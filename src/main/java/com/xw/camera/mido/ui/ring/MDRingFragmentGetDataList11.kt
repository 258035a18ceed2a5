package com.xw.camera.mido.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xw.camera.mido.R
import com.xw.camera.mido.net.ApiServiceMD
import com.xw.camera.mido.net.RetrofitClientMD
import java.util.HashMap
import java.util.UUID
import u3055u3057u3042u3081u3057u3081u3081.u3055u3042u3081u3055u3081u3081u3042.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3081u3057u3081u3057
import u3055u3081u3055u3081u3042u3081u3057u3055u3057.u3057u3081u3081u3055u3055u3081.u3081u3042u3042u3057u3057u3042u3055u3055u3057_2

/**
 * Loads one page of column results for the keyword into the fragment; from == 0 replaces the list,
 * any other value appends.
 */
class MDRingFragmentGetDataList11(private val keyword: String, private val ringFragment: MDRingFragment) {

    private fun invokeSuspendLambda0(ringFragment : MDRingFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        u3081u3057u3081u3057.さああめさささ(ringFragment.requireActivity(), MDRingFragmentPlayAction(ringFragment, position))
    }
    suspend fun invokeSuspend() {
        try {
            val params1: HashMap<String, Any> = hashMapOf(
                "a" to keyword,
                "id" to ringFragment.subId!!,
                "px" to ringFragment.from,
                "ps" to 20,
                "tc" to UUID.randomUUID().toString().replace("-", ""),

            )
            val mPApiService: ApiServiceMD = RetrofitClientMD(5).service
            val mPColumnListBean = mPApiService.getColumnList(params1)
            // The refresh layout is finished before the null check, so the spinner stops even when
            // data is null.
            if (ringFragment.from == 0) {
                // 刷新
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.めああししあささし()
            } else {
                // 加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.ささあさししああさあ()
            }
            // Null data leaves the list, adapter and listeners untouched.
            if (mPColumnListBean.data== null ){
                return
            }
            // A page shorter than the requested 20 is taken as the last one, so load-more is
            // turned off; exactly 20 keeps it on.
            if (mPColumnListBean.data!!.size<20){
               // 禁止加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.しさめめ(false)
            }else{
                // 可以加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.しさめめ(true)
            }

            if (ringFragment.from == 0) {
                // The response list becomes the fragment's list itself, so later appends change
                // this same list.
                ringFragment.columnList = mPColumnListBean.data as MutableList<MDColumnListBean.Data>
                u3081u3042u3042u3057u3057u3042u3055u3055u3057_2.さししめさしめ(ringFragment.columnList)
                ringFragment.columnMPListAdapter?.setNewInstance(ringFragment.columnList)
            } else {
                ringFragment.columnList.addAll(mPColumnListBean.data as MutableList<MDColumnListBean.Data>)
                u3081u3042u3042u3057u3057u3042u3055u3055u3057_2.さししめさしめ(ringFragment.columnList)
                ringFragment.columnMPListAdapter?.setList(ringFragment.columnList)
            }
            // Listeners are set again after every successful page load, replacing the previous
            // ones.
            ringFragment.columnMPListAdapter!!.setOnItemClickListener{a,v,p->  invokeSuspendLambda0(ringFragment,a,v,p)}
            ringFragment.columnMPListAdapter!!.setSetListener(MDRingFragmentListener(ringFragment))
        } catch (e: Exception){
            // On failure the same layout as on success is finished, so its spinner stops.
            if (ringFragment.from == 0) {
                // 刷新
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.めああししあささし()
            } else {
                // 加载
                ringFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.ささあさししああさあ()
            }
            ringFragment.toException(e)
        }
    }

}
