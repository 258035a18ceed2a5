/*
 * Settings screen that links each row to a screen, a web page, a stored switch, an update check or
 * one of two account-ending flows. The update check runs in two halves: a click builds an
 * MDUpdateRequest for mViewModel.getMainUpdate, and startObserve reacts when updateResult emits by
 * parsing its JSON and showing either a version dialog or a toast. The agreement-revocation flow
 * and the two-step deregistration flow both end by posting mGoUnlockTask on mHandler2 3000 ms
 * later. That task wipes stored user state and pops every tracked activity. Each dialog is built
 * on first use and kept for later clicks.
 */
package com.xw.camera.mido.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDDeleteDialog
import com.xw.camera.mido.dialog.MDDeleteUserDialog
import com.xw.camera.mido.dialog.MDNewVersionDialog
import com.xw.camera.mido.model.MDUpdateInfoBean
import com.xw.camera.mido.model.MDUpdateRequest
import com.xw.camera.mido.ui.base.MDBaseVMActivity
import com.xw.camera.mido.ui.webview.H5Helper
import com.xw.camera.mido.util.ActivityUtil
import com.xw.camera.mido.util.MDAppSizeUtils
import com.xw.camera.mido.util.MDAppUtils
import com.xw.camera.mido.util.MDChannelUtil
import com.xw.camera.mido.util.MDDeviceUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import com.xw.camera.mido.viewmodel.MainViewModel
import core.user.account.login.state.LoginState
import kotlinx.android.synthetic.main.qt_activity_mine_wm.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Binds views through Kotlin synthetic ids from qt_activity_mine_wm, so initV must run after the
 * base class has inflated setLayoutId.
 */
class MDSettingActivity : MDBaseVMActivity<MainViewModel>() {
    var deleteUserDialog: MDDeleteUserDialog? = null
    var manufacturer: String? = null
    var notificationEnabled = false  //是否有通知权限
    var flag = false

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_mine_wm
    }

    override fun initV(savedInstanceState: Bundle?) {
        manufacturer = MDDeviceUtils.getManufacturer()
        MDStatusBarUtil.setPaddingSmart(this, rl_pro_top)
        MDStatusBarUtil.darkMode(this)
        // Produces a label such as "V 1.2.0" from the installed version name.
        tv_version.text="V "+ MDAppUtils.getAppVersionName()

        MDRxUtils.doubleClick(rl_about, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<MDAboutUsActivity>()
            }
        })
        // The switch reads and writes the MMKV key "person_p" on every toggle; mGoUnlockTask
        // resets that key to false, so after an exit the switch starts unchecked.
        cb_switch.isChecked= MDMmkvUtil.getBoolean("person_p")
        cb_switch.setOnCheckedChangeListener { _, isChecked ->
            MDMmkvUtil.set("person_p",isChecked);
        }
        MDRxUtils.doubleClick(rl_ys, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(this@MDSettingActivity, "privacy_agreement", "隐私政策", 0)
            }
        })
        MDRxUtils.doubleClick(rl_xy, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(this@MDSettingActivity, "user_agreement", "用户协议", 0)
            }
        })
        MDRxUtils.doubleClick(rl_fb, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<MDFeedbackActivity>()
            }
        })
        MDRxUtils.doubleClick(iv_back, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
               finish()
            }
        })
        MDRxUtils.doubleClick(rl_update, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // Only the channel varies per install; the reply is not handled here but arrives
                // through updateResult in startObserve.
                var bean= MDUpdateRequest()
                bean.appSource="mdxj"
                bean.channelName= MDChannelUtil.getChannel(this@MDSettingActivity)
                bean.configKey="version_message_info"
                mViewModel.getMainUpdate(bean)
            }
        })
        MDRxUtils.doubleClick(rl_delete, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is created once and reused, while its agree listener is set again on
                // every click.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = MDDeleteDialog(this@MDSettingActivity,0)
                }
                unRegistAccountDialog!!.setSurekListen(object : MDDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        // Agreeing on the first dialog (type 0) does not deregister yet; it opens
                        // the second confirmation.
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
        MDRxUtils.doubleClick(rl_delete_user, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = MDDeleteUserDialog(this@MDSettingActivity)
                }
                deleteUserDialog!!.setSureListen(object : MDDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@MDSettingActivity,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The 3000 ms delay matches the toast's promise and leaves it visible
                        // before mGoUnlockTask tears the app down.
                        mHandler2.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })
        MDRxUtils.doubleClick(rl_sdk, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(this@MDSettingActivity, "sdk_list_agreement", "第三方SDK列表")
            }
        })
        MDRxUtils.doubleClick(rl_detailed, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(this@MDSettingActivity, "detailed_list_agreement", "收集个人信息明示清单")
            }
        })
    }
    /**
     * Koin resolves the MainViewModel that the base class exposes as mViewModel.
     */
    override fun initVM(): MainViewModel {
        return getViewModel<MainViewModel>()
    }
    override fun initD() {}
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
    var unRegistAccountDialog: MDDeleteDialog? = null
    var unRegistAccountDialogTwo: MDDeleteDialog? = null
    /**
     * Second step of deregistration, shown with dialog type 1 and reused across calls like the
     * first.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = MDDeleteDialog(this,1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : MDDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MDSettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                // Only this confirmation starts the exit task; closing either dialog without
                // agreeing leaves the account untouched.
                mHandler2.postDelayed(mGoUnlockTask, 3000)
            }

        })
        unRegistAccountDialogTwo!!.show()
    }
    val REQUEST_NOTIFA = 1
    val REQUEST_BACKRUN = 2
    val REQUEST_CODE_SET_WALLPAPER = 3
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4

    val mHandler = Handler(Looper.getMainLooper())
    var mHandler2: Handler = Handler(Looper.getMainLooper())
    // Clears the stored user state and closes the app
    val mGoUnlockTask = Runnable {
        // Dropping everything queued on mHandler2 first discards a second exit task posted by a
        // repeated confirmation within the 3 s window.
        mHandler2.removeCallbacksAndMessages(null)
        MDMmkvUtil.set("permission",0L);
        // Login state is cleared in memory as well as in storage, so any code still running before
        // the activities close sees a logged-out user.
        LoginState.userState.isLoggedIn = false
        MDMmkvUtil.set("person_p",false);
        MDSharedPreUtils.getInstance().clearAllData()
        ActivityUtil.getInstance().popAllActivity()
    }
    var versionDialogWn: MDNewVersionDialog? = null

    override fun startObserve() {
        // Observing with the activity as owner ties delivery to this screen's lifecycle, so
        // results only reach it while it is active.
        mViewModel?.let { model ->
            model.updateResult.observe(this, Observer {
                // Parsing happens before the status check; configValue is read as a JSON
                // MDUpdateInfoBean whatever the status.
                val updateInfoBean: MDUpdateInfoBean? =
                    Gson().fromJson(it.configValue, MDUpdateInfoBean::class.java)
                // Any status other than 1 shows the same "latest version" toast as a server
                // version that is not newer.
                if (it.status == 1) {
                    // A missing bean or versionId returns without any toast, so the tap gives no
                    // feedback.
                    if (updateInfoBean == null || updateInfoBean.versionId == null) {
                        return@Observer
                    }
                    // MDAppSizeUtils.isUpdata compares the installed version name with the
                    // server's versionId; only true leads to the dialog.
                    val isUpdata: Boolean = MDAppSizeUtils.isUpdata(
                        MDAppUtils.getAppVersionName(),
                        updateInfoBean.versionId!!
                    )
                    if (isUpdata) {
                       // versionBody, downloadUrl and mustUpdate are asserted non-null, so a reply
                       // that has a versionId but lacks any of them throws NullPointerException
                       // here.
                       versionDialogWn =
                            MDNewVersionDialog(this,
                                updateInfoBean.versionId!!,
                                updateInfoBean.versionBody!!,
                                updateInfoBean.downloadUrl!!,
                                updateInfoBean.mustUpdate!!,
                            )
                        versionDialogWn!!.show()
                    } else {
                        MDToastUtils.showShort("您已是最新版本")
                    }
                }else{
                    MDToastUtils.showShort("您已是最新版本")
                }
            })

        }
    }
}
