/*
 * Runs the launch screen. It first loads agreement page URLs into storage, then either continues
 * at once if consent is already stored or shows AgreementDialog and waits. On consent it records
 * agreement, calls initUmeng on the application and calls next. next requests account keys into
 * storage and, after three seconds, opens MDMainActivity and finishes. The URLs are stored under
 * the same keys that AgreementDialog.Helper passes to H5Helper. Back is swallowed during the wait,
 * and onDestroy drops pending posts.
 */
package com.xw.camera.mido.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.wx.camera.mido.R
import com.xw.camera.mido.app.MDMyApplication
import com.xw.camera.mido.ui.MDMainActivity
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDChannelUtil
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.NEW_URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import accountsdk.account.core.AccountInfoCallback
import accountsdk.account.core.AccountInfoManager
import mido.common.core.base.config.AppConfig

class SplashActivityZs : MDBaseActivity() {
    private val mHandler = Handler()
    override fun initD() {

    }

    override fun setLayoutId(): Int = R.layout.qt_activity_splash_wm

    /**
     * Each callback writes its values to storage under fixed keys; next schedules the main screen
     * without waiting for any of them.
     */
    private fun getAccountInfro() {
        AccountInfoManager.getAccountInfo("mdxj", false,
            callback = object : AccountInfoCallback() {
                override fun callshowInfro(value: String) {
                    MDMmkvUtil.set("callshow_ak", value)
                }

                override fun jishuInfro(value: String) {
                    MDMmkvUtil.set("appkey", value)
                }

                override fun zijieInfro(ak: String, sk: String) {
                    MDMmkvUtil.set("ak", ak)
                    MDMmkvUtil.set("sk", sk)
                }
            })
    }

    private fun getAgreementList() {
        val channel = MDChannelUtil.getChannel(this)
        // Channels whose name contains "baidu" get fixed URLs and make no request; every other
        // channel fetches them over the network.
        if (channel.contains("baidu")) {
            MDMmkvUtil.set("privacy_agreement", "https://h5.vendor.example/protocol-config/mdxj/f0ba15ffe3c64acc9c9b6fdb1f99828b.html")
            MDMmkvUtil.set("user_agreement", "https://h5.vendor.example/protocol-config/mdxj/c9ddd5a3a6fa46e5ab524b1e767eb230.html")
            MDMmkvUtil.set("sdk_list_agreement", "https://h5.vendor.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            MDMmkvUtil.set("detailed_list_agreement", "https://h5.vendor.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // This scope is not cancelled in onDestroy, so the request can still finish and write
            // storage after the activity has gone.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val retrofitService = RetrofitClientMD(NEW_URL).service
                    val agreementConfig = retrofitService.getAgreementConfig()
                    // Storage changes only for code 200 with non-null data; other responses and
                    // exceptions leave earlier values in place. Null items and other protocolType
                    // values are skipped. A repeated type overwrites the earlier entry: for types
                    // [1, 2, 1], privacy_agreement ends with the third item's URL.
                    if (agreementConfig.code == 200 && agreementConfig.data != null) {
                        for (it in agreementConfig.data!!) {
                            if (it?.protocolType == 1) {
                                MDMmkvUtil.set("privacy_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType == 2) {
                                MDMmkvUtil.set("user_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType == 7) {
                                MDMmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType == 8) {
                                MDMmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // the stored agreement URLs stay as they are
                }
            }
        }
    }

    /**
     * The agreement fetch starts before the consent check, so it can overlap the time the dialog
     * is open.
     */
    override fun initV(bundle: Bundle?) {
        getAgreementList()
        if (AppConfig.isAgreed()) {
            next()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    // Agreement is stored before initUmeng runs, and the main screen is scheduled
                    // only after both.
                    AppConfig.setAgreed(true)
                    (MDMyApplication.CONTEXT as MDMyApplication).initUmeng()
                    next()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    fun next() {
        getAccountInfro()
        // mGoMainTask runs on this handler after 3000 ms unless onDestroy removes it first.
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * CLEAR_TOP removes any activities above an existing MDMainActivity in the task. finish takes
     * the splash off the back stack.
     */
    private val mGoMainTask: Runnable = Runnable {
        startActivity(
            Intent(this, MDMainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        )
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Clearing both handlers stops a pending mGoMainTask from opening the main screen after
        // the activity is destroyed, for example when it closes during the three-second wait.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes Back so the splash cannot be left by that key; all other keys go to the base
        // class.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
