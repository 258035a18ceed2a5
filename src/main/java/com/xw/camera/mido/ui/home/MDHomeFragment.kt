/*
 * Runs the home screen: feature buttons that open camera and display activities, plus a paged list
 * of games loaded from a remote service. Paging state lives in from, which onLoadMore raises and a
 * failed load-more lowers, and getRateList reads it to choose between replacing and appending
 * dataList. The list request needs an appkey stored in MMKV; when none is stored, getAccountInfro
 * fetches one and calls getRateList again. Feature entries go through showPopup, which may show an
 * unlock dialog, then checkAndRequestPermission, which opens the camera screen once camera
 * permission is granted.
 */
package com.xw.camera.mido.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.umeng.analytics.MobclickAgent
import com.wx.camera.mido.R
import com.xw.camera.mido.adapter.MDHomeGamesAdapter
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.dialog.MDUseSpecialEffectDialog
import com.xw.camera.mido.model.BrainsBean
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.JISU_URL
import com.xw.camera.mido.ui.base.MDBaseFragment
import com.xw.camera.mido.ui.camera.MDHomeCameraActivity
import com.xw.camera.mido.ui.camera.MDTakeCamBaseActivity
import com.xw.camera.mido.ui.huoshan.page.FunctionalDisplayActivity
import com.xw.camera.mido.ui.mine.MDSettingActivity
import com.xw.camera.mido.util.MDDateUtil
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.android.synthetic.main.qt_activity_home.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import accountsdk.account.core.AccountInfoCallback
import accountsdk.account.core.AccountInfoManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MDHomeFragment : MDBaseFragment() {
    /**
     * Holds the coroutine of the latest page request so onDestroy can cancel it.
     */
    var launch1: Job? = null
    var wmPermissionsDialog: MDPermissionsTipDialog? = null
    var wmUseSpecialEffectDialog: MDUseSpecialEffectDialog? = null

    override fun setLayoutResId(): Int = R.layout.qt_activity_home
    val handler = Handler()
    /**
     * Page number sent as pagenum, starting at 1; the value 1 makes a response replace the list,
     * while higher values append to it.
     */
    var from = 1
    /**
     * Set to the type of the last permission result that came back through RxPermissions.
     */
    var pos = 1

    /**
     * The only permission asked for is CAMERA, both in the runtime request and in the isGran
     * check.
     */
    val ss = arrayOf(
        android.Manifest.permission.CAMERA
    )

    /**
     * The system prompt appears at most once: the first call sets the MMKV flag and asks through
     * RxPermissions, and later calls only check the grant and otherwise show the tip dialog.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        val isShow = MDMmkvUtil.getBoolean("isHomeFragmentReqPer")
        if (isShow) {
            if (MDPermissionUtil.isGran(ss, requireActivity())) {
                toComin(type, isShowVideo)
            } else {
                showPermissionDialog1(2, type, isShowVideo)
            }
            return
        }
        // Set before the request, so the flag is already stored even if the prompt is dismissed.
        MDMmkvUtil.set("isHomeFragmentReqPer", true)
        val checker = RxPermissions(this)
        checker.requestEachCombined(
            *ss
        ).subscribe {
            pos = type
            when {
                it.granted -> {
                    toComin(type, isShowVideo)
                }

                !it.granted -> {
                    showPermissionDialog1(2, type, isShowVideo)
                }

                else -> {
                    showPermissionDialog1(2, type, isShowVideo)
                }
            }
        }
    }

    /**
     * The callback stores the appkey and calls getRateList again, which can then build the
     * request.
     */
    private fun getAccountInfro() {
        AccountInfoManager
            .getAccountInfo("mdxj", false, callback = object : AccountInfoCallback() {
                override fun jishuInfro(appkey: String) {
                    MDMmkvUtil.set("appkey", appkey)
                    getRateList()
                }
            })

    }

    /**
     * Loads the page given by from in pages of 5 on the main dispatcher, then stops the refresh or
     * load-more spinner of refreshLayout.
     */
    private fun getRateList() {
        val appkey = MDMmkvUtil.getString("appkey")

        if (appkey != null && appkey.length > 0) {
            launch1 = CoroutineScope(Dispatchers.Main).launch {

                try {

                    val params = HashMap<String, Any>()
                    params["appkey"] = appkey
                    params["pagenum"] = from
                    params["pagesize"] = 5

                    val bean = RetrofitClientMD(JISU_URL).service.getGamesList(params)
                    // The spinner is stopped before msg is checked, so it also stops when the
                    // response does not report ok.
                    if (from == 1) {
                        refreshLayout?.finishRefresh()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }

                    if (bean.msg == "ok") {
                        val resultBeanList = bean.result.list
                        // A short page means there is nothing after it; for example, 3 items on
                        // page 2 turn load-more off, while 5 items leave it on.
                        if (resultBeanList!!.size < 5) {
                            refreshLayout?.setEnableLoadMore(false)
                        } else {
                            refreshLayout?.setEnableLoadMore(true)
                        }

                        // Page 1 replaces dataList with the response list; later pages add to the
                        // existing list and push all of it back to the adapter.
                        if (from == 1) {
                            dataList = bean.result.list
                            homeGamesAdapter?.setNewInstance(dataList)
                        } else {
                            dataList?.addAll(bean.result.list!!)
                            homeGamesAdapter?.setList(dataList)
                        }

                        // Registered again after each successful page; only taps on R.id.tv_answer
                        // reach addClick with the row position.
                        homeGamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                            if (view.id == R.id.tv_answer) {
                                homeGamesAdapter?.addClick(position)
                            }
                        }
                    }
                } catch (e: Exception) {
                    if (from == 1) {
                        refreshLayout?.finishRefresh()
                    } else {
                        refreshLayout?.finishLoadMore()
                        from--
                    }
                    // Other exceptions end silently. A failed load-more steps from back, so the
                    // same page is asked for next time.
                    if (e is UnknownHostException || e is TimeoutException || e is SSLHandshakeException) {
                        MDToastUtils.showShort("请检查网络是否连接!")
                    }
                }
            }
        } else {
            getAccountInfro()
        }
    }

    /**
     * Every call in this class passes 2 as code, so sure() opens the app settings rather than
     * asking again.
     */
    private fun showPermissionDialog1(code: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog =
            MDPermissionsTipDialog(requireActivity(), 1).apply {
                setOnSelectButtonListener(object : MDPermissionsTipDialog.OnSelectQuitListener {
                    override fun sure() {
                        if (code == 1) {
                            checkAndRequestPermission(type, isShowVideo)
                        } else {
                            MDPermissionUtil.GoToSetting(requireActivity())
                        }

                    }
                })
                show()
            }
    }


    /**
     * Only type and isTake are put in the intent; isShowVideo is not passed on.
     */
    private fun toComin(type: Int, isShowVideo: Boolean) {

        val intent = Intent(requireActivity(), MDTakeCamBaseActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("isTake", true)
        startActivity(intent)


    }

    /**
     * 功能展示
     */
    private fun toFunctionalDisplayActivity(type: Int) {
        startActivity(
            Intent(requireActivity(), FunctionalDisplayActivity::class.java)
                .apply { putExtra("type", type) })
    }

    var homeGamesAdapter: MDHomeGamesAdapter? = null
    var dataList: MutableList<BrainsBean>? = mutableListOf<BrainsBean>()

    /**
     * The first page request runs when the fragment's data is initialised.
     */
    override fun initFData() {
        getRateList()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        MDStatusBarUtil.setPaddingSmart(requireActivity(), refreshLayout)
        // The RecyclerView never scrolls vertically itself; more pages come only through
        // refreshLayout's load-more callback.
        rcv_games.layoutManager = object : LinearLayoutManager(requireContext(), VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        homeGamesAdapter = MDHomeGamesAdapter()
        rcv_games.adapter = homeGamesAdapter

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) { //上拉加载
                // Goes to the next page before the request; if the request fails, the catch block
                // lowers from again.
                from++
                getRateList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
        // Each button below is wired through MDRxUtils.doubleClick; this one also logs a "setting"
        // event with MobclickAgent before opening settings.
        MDRxUtils.doubleClick(home_camera_image_mine, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "setting")
                startActivity(Intent(requireActivity(), MDSettingActivity::class.java))
            }
        })

        MDRxUtils.doubleClick(tv_take_photo, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), MDHomeCameraActivity::class.java))

            }
        })
        MDRxUtils.doubleClick(iv_home_camera, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), MDHomeCameraActivity::class.java))

            }
        })
        // These entries open FunctionalDisplayActivity, each with its own fixed type value in the
        // intent.
        MDRxUtils.doubleClick(rl_home_rxkt, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(6)

            }
        })
        MDRxUtils.doubleClick(home_camera_image_rxmh, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(1)

            }
        })


        MDRxUtils.doubleClick(home_btn_xqkk, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(9)

            }
        })

        MDRxUtils.doubleClick(home_btn_nlbh, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(4)
            }
        })

        MDRxUtils.doubleClick(home_btn_lzpxf, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(2)

            }
        })
    }


    /**
     * Pending callbacks on the handler and a running page request are dropped so none run after
     * the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        launch1?.cancel()
    }

    /**
     * The unlock time is read per type, for example under "home_func_unlock_6" for type 6; a value
     * from today skips the dialog and goes straight to the permission check with isShowVideo
     * false.
     */
    public fun showPopup(type: Int) {
        val l: Long =MDMmkvUtil.getLong("home_func_unlock_" + type);

        if (MDDateUtil.isToday(Date(l))) {
            checkAndRequestPermission(type, false)
        } else {
            // tryCount comes from shared preferences with a default of 0, so istry is true only
            // until one try has been stored.
            var tryCount = MDSharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            val istry = tryCount < 1
            wmUseSpecialEffectDialog =
                MDUseSpecialEffectDialog(requireActivity(), type, true, istry).apply {
                    setOnSelectButtonListener(object : MDUseSpecialEffectDialog.OnSelectQuitListener {
                        // Confirming goes to the permission check with isShowVideo true and does
                        // not change tryCount.
                        override fun sure() {
                            checkAndRequestPermission(type, true)
                        }

                        // Raises the stored count, so with the default of 0 the next showPopup
                        // call sees 1 and istry becomes false.
                        override fun tryIt() {
                            tryCount++
                            MDSharedPreUtils.getInstance().setParam("tryCount", tryCount)
                            checkAndRequestPermission(type, false)
                        }
                    })
                    show()
                }
        }
    }
}
