/*
 * Runs the ringtone tab. It shows a column list paged through refreshLayout and a search mode with
 * history and result pages paged through refreshLayout2. One shared MediaPlayer plays previews,
 * and a permission chain guards setting a ringtone. The loaders read the paging state in from and
 * searchFrom, and they run on lifecycleScope. Playback stops, and every item's isPlaying flag is
 * cleared, when the fragment pauses, is hidden, or a track completes.
 */
package com.xw.camera.mido.ui.ring

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseFragment
import com.xw.camera.mido.util.MDLogUtils
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * 铃声页：栏目与铃声列表、试听、设铃声/彩铃、榜单入口、搜索（热词、历史、结果）
 */
class MDRingFragment : MDBaseFragment() {
    private val appKey = "mdxj"
    private val requestRing = 301

    /**
     * MDRingFragmentGetDataList reads this with !!, so it must be set before any column page
     * loads.
     */
    var subId: String? = null
    /**
     * Zero-based page index of the column list. At zero the loader replaces the list; any other
     * value appends.
     */
    var from = 0
    var columnList: MutableList<MDColumnListBean.Data> = mutableListOf()
    var columnMPListAdapter: MDColumnListAdapter? = null
    var columnMPSubAdapter: MDColumnSubAdapter? = null
    var cloumnSub: List<MDColumnSutBean.Data.Col>? = null
    var subNewId: String? = null
    var subHotId: String? = null
    var subCoolId: String? = null
    var mSubPosition = 0
    var mAudioBean: MDColumnListBean.Data? = null

    var searchContent: String? = null
    val searchHiUtils = MDSearchHiUtils()
    var searchMPHistoryAdapter: MDSearchHistoryAdapter? = null
    /**
     * A typed or history search sets this to input; a suggestion click sets it to flow.
     */
    var status = ""
    var searchList: MutableList<MDColumnListBean.Data> = mutableListOf()
    var searchMPAdapter: MDSearchAdapter? = null
    /**
     * Follows the same page rule as from, for the search results.
     */
    var searchFrom = 0

    var mPosition = -1
    var mSearchPosition = -1
    var type = 0
    private var player: MediaPlayer? = null
    /**
     * Becomes true as soon as play is called, before the player is prepared, so isPlaying reports
     * a requested preview rather than audible sound.
     */
    private var playing = false

    override fun setLayoutResId() = R.layout.fragment_ring

    override fun initFView() {
        val root = requireView()
        MDStatusBarUtil.setPaddingSmart(requireActivity(), root.findViewById(R.id.yc1))
        root.findViewById<RecyclerView>(R.id.rcv_column_sub).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            columnMPSubAdapter = MDColumnSubAdapter()
            adapter = columnMPSubAdapter
        }
        root.findViewById<RecyclerView>(R.id.rcv_column_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            columnMPListAdapter = MDColumnListAdapter()
            adapter = columnMPListAdapter
        }
        searchMPAdapter = MDSearchAdapter()
        root.findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = searchMPAdapter
        root.findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(requireContext())
        searchMPHistoryAdapter = MDSearchHistoryAdapter().apply {
            // Tapping a history entry runs the full search, which also stores that word in history
            // again.
            setOnItemClickListener { _, _, position -> search(data[position]) }
            setDeleteListener(object : MDSearchHistoryAdapter.Linstener {
                override fun onClick(value: String) {
                    searchHiUtils.deleteHistoryList(value)
                    showHistory()
                }
            })
        }
        root.findViewById<View>(R.id.iv_clear_history).setOnClickListener {
            searchHiUtils.clearHistory()
            showHistory()
        }
        // A new action object is built and invoked on each click.
        root.findViewById<View>(R.id.tv_hot_ring).setOnClickListener { OpenHotRingAction(this)() }
        root.findViewById<View>(R.id.tv_daily_ring).setOnClickListener { OpenDailyRingAction(this)() }
        root.findViewById<View>(R.id.tv_cool_ring).setOnClickListener { OpenCoolRingAction(this)() }
        // The history list is reloaded after the search panel is shown, so it matches the stored
        // entries.
        root.findViewById<View>(R.id.tv_search_entry).setOnClickListener {
            OpenSearchAction(this)()
            showHistory()
        }
        root.findViewById<View>(R.id.tv_cancel_search).setOnClickListener {
            toHideSoft()
            root.findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            root.findViewById<View>(R.id.yc2).visibility = View.GONE
            root.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            root.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).visibility = View.GONE
        }
        // Returns true for every action, so the editor's default handling never runs. Blank text
        // starts no search.
        root.findViewById<EditText>(R.id.ring_r).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.text.isNotBlank()) {
                search(v.text.toString().trim())
            }
            true
        }
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = toRefreshGetData()

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page index goes up before loading so the loader requests the next page. A
                // refresh sets it back to zero instead.
                from++
                getDataList()
            }
        })
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = toRefreshSearchData()

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom++
                lifecycleScope.launch { loadSearchPage(appKey) }
            }
        })
    }

    override fun initFData() {
        // Both loaders run in one coroutine, so loadRmssList starts only after loadColumns
        // returns.
        lifecycleScope.launch {
            loadColumns(appKey)
            loadRmssList(appKey)
        }
    }

    /** 搜索一个词：记入历史，从第一页搜 */
    private fun search(word: String) {
        toHideSoft()
        searchContent = word
        requireView().findViewById<EditText>(R.id.ring_r).setText(word)
        searchHiUtils.insertHistory(word)
        showHistory()
        status = "input"
        if (isPlaying()) pause()
        toRefreshSearchData()
    }

    private fun showHistory() {
        val history = searchHiUtils.getHistoryList()
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
            if (history.isEmpty()) View.GONE else View.VISIBLE
        searchMPHistoryAdapter?.setNewInstance(history)
        // Setting the adapter here also attaches it the first time, because initFView only gives
        // re_ring_ssls a layout manager.
        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
    }

    fun getDataList() {
        lifecycleScope.launch { MDRingFragmentGetDataList(appKey, this@MDRingFragment).load() }
    }

    fun toRefreshGetData() {
        from = 0
        getDataList()
    }

    fun toRefreshSearchData() {
        searchFrom = 0
        val root = requireView()
        // Hides yc3 and shows refreshLayout2 with the result list before the first page is
        // requested.
        root.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).visibility = View.VISIBLE
        root.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
        lifecycleScope.launch { loadSearchPage(appKey) }
    }

    fun toException(e: Exception) {
        MDLogUtils.e("ring: $e")
        // Other exceptions are only logged, so the user sees a message only for I/O failures.
        if (e is IOException) MDToastUtils.showShort("请检查网络")
    }

    fun toHideSoft() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    fun isPlaying() = playing

    fun play(url: String) {
        // One player is created on first use and then reused. reset clears the last source so that
        // setDataSource can take a new URL.
        val mp = player ?: MediaPlayer().also { player = it }
        mp.reset()
        mp.setDataSource(url)
        mp.setOnPreparedListener { it.start() }
        mp.setOnCompletionListener { stopped() }
        // Playback starts in the prepared callback, and completion goes through stopped so that
        // the list icons are cleared.
        mp.prepareAsync()
        playing = true
    }

    fun pause() {
        // The MediaPlayer is paused only while it reports playing, and the flag is cleared either
        // way.
        player?.let { if (it.isPlaying) it.pause() }
        playing = false
    }

    private fun stopped() {
        pause()
        // Clears the flag on every item in both lists and redraws both adapters, since either list
        // may hold the playing item.
        columnList.forEach { it.isPlaying = false }
        searchList.forEach { it.isPlaying = false }
        columnMPListAdapter?.notifyDataSetChanged()
        searchMPAdapter?.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden && isPlaying()) stopped()
    }

    override fun onPause() {
        super.onPause()
        if (isPlaying()) stopped()
    }

    override fun onDestroy() {
        // The player is released and set to null here, so a later play would build a new one.
        player?.release()
        player = null
        super.onDestroy()
    }

    /** 设铃声：要存储权限和修改系统设置的权限，然后下载并设置 */
    fun checkAndRequestPermission() {
        val activity = requireActivity()
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!MDPermissionUtil.isGran(storage, activity)) {
            // The result comes back through onRequestPermissionsResult, which calls this method
            // again once every permission is granted.
            requestPermissions(storage, requestRing)
            return
        }
        // When access is missing, canSetRing has already opened the settings page and the dialog,
        // so this just returns.
        if (!activity.canSetRing()) return
        // Without a selected bean nothing is downloaded, even after every permission check passes.
        val bean = mAudioBean ?: return
        lifecycleScope.launch { activity.downloadAndSetRing(bean) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != requestRing) return
        // An empty result, as when the request is cancelled, counts as a denial and shows the
        // failure dialog.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            checkAndRequestPermission()
        } else {
            requireActivity().showRingPermissionFail()
        }
    }
}
