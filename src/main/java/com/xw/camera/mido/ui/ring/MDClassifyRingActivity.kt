package com.xw.camera.mido.ui.ring

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.wx.camera.mido.R
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.VIDEO_URL
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.webview.H5Helper
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * 铃声榜单：一个栏目的铃声，分页；试听、设铃声、设彩铃与铃声页相同
 */
class MDClassifyRingActivity : MDBaseActivity() {
    private val requestRing = 302
    private val adapter = MDRingListAdapter()
    private var subId: String? = null
    private var page = 0
    private var player: MediaPlayer? = null
    private var playingPosition = -1
    private var setBean: MDColumnListBean.Data? = null

    override fun setLayoutId() = R.layout.activity_classify_ring

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        MDStatusBarUtil.darkMode(this)
        subId = intent.getStringExtra("subid")
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("name")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rcv_ring).apply {
            layoutManager = LinearLayoutManager(this@MDClassifyRingActivity)
            adapter = this@MDClassifyRingActivity.adapter
        }
        adapter.setButtonListener(object : MDRingListAdapter.Linstener {
            override fun onPlay(position: Int, data: MDColumnListBean.Data) = toggle(position)

            override fun onSet(data: MDColumnListBean.Data) {
                MDRingSettingDialog(this@MDClassifyRingActivity, data).apply {
                    setButtonListener(object : MDRingSettingDialog.Linstener {
                        override fun onSetCl() {
                            H5Helper.showRingWeb(this@MDClassifyRingActivity, "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=${data.id}", "szcl")
                        }

                        override fun onSetRing() {
                            setBean = data
                            setRing()
                        }
                    })
                }.show()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = load(0)

            override fun onLoadMore(refreshLayout: RefreshLayout) = load(page + 1)
        })
    }

    override fun initD() = load(0)

    private fun load(px: Int) {
        lifecycleScope.launch {
            val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            try {
                val params = hashMapOf<String, Any>(
                    "a" to "mdxj", "id" to (subId ?: ""), "px" to px, "ps" to 20,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )
                val list = RetrofitClientMD(VIDEO_URL).service.getColumnList(params).data ?: emptyList()
                page = px
                refresh.setEnableLoadMore(list.size >= 20)
                if (px == 0) adapter.setNewInstance(list.toMutableList()) else adapter.setList(adapter.data + list)
            } catch (e: Exception) {
                MDToastUtils.showShort("请检查网络")
            }
            if (px == 0) refresh.finishRefresh() else refresh.finishLoadMore()
        }
    }

    private fun toggle(position: Int) {
        val mp = player ?: MediaPlayer().also { player = it }
        val wasPlaying = playingPosition == position
        if (mp.isPlaying) mp.pause()
        playingPosition = -1
        if (!wasPlaying) {
            mp.reset()
            mp.setDataSource(adapter.data[position].audiourl)
            mp.setOnPreparedListener { it.start() }
            mp.prepareAsync()
            playingPosition = position
        }
        adapter.data.forEachIndexed { i, item -> item.isPlaying = i == playingPosition }
        adapter.notifyDataSetChanged()
    }

    private fun setRing() {
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!MDPermissionUtil.isGran(storage, this)) {
            requestPermissions(storage, requestRing)
            return
        }
        if (!canSetRing()) return
        val bean = setBean ?: return
        lifecycleScope.launch { downloadAndSetRing(bean) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestRing && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            setRing()
        } else if (requestCode == requestRing) {
            showRingPermissionFail()
        }
    }

    override fun onPause() {
        super.onPause()
        player?.let { if (it.isPlaying) it.pause() }
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}
