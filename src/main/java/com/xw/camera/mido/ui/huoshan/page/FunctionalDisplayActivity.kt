/*
 * Shows an introduction screen for one of nine photo features, chosen by the integer "type" extra,
 * which sets the title, the message and a Lottie animation loaded from assets. Tapping the use
 * button checks storage read and write permission. On the first tap the system prompt is shown
 * through RxPermissions and a persisted flag is set. Later taps only check whether permission is
 * already granted. When granted, the picture activity is opened with the same type and this screen
 * finishes. Otherwise a tip dialog offers to open settings. The animation is paused in onPause,
 * replayed in onResume and cancelled in onDestroy.
 */
package com.xw.camera.mido.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.huoshan.camera.MDSelectPictureBaseVMActivity
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class FunctionalDisplayActivity: MDBaseActivity() {

    /**
     * Replaced on every showPermissionDialog call, so it holds only the most recently created
     * dialog.
     */
    var wmPermissionsDialog: MDPermissionsTipDialog? = null
    /**
     * Defaults to 1 when the extra is absent, and is later forwarded unchanged by toEditType; for
     * example, launched with type 4 the age screen is shown and the picker also receives 4.
     */
    var intentType = 1

    override fun setLayoutId() = R.layout.activity_functional_display

    override fun initV(mSavedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this@FunctionalDisplayActivity, findViewById(id.ll_functional_display_all))

        // The content setup and both click listeners are registered only inside this block.
        intent?.let { intent ->
            intentType = intent.getIntExtra("type", 1)
            // Every branch fills the same three views. A type outside 1 to 9 matches no branch, so
            // the layout's own text stays and no animation is loaded, while the use button still
            // forwards that type.
            when(intentType) {
                1 -> {
                    findViewById<TextView>(id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(id.functional_display_message).text = "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        // Sets the asset folder for the images that the JSON animation references,
                        // so those images can be resolved when the animation is loaded and played.
                        setImageAssetsFolder("display_mhl/images")
                        setAnimation( "display_mhl/data.json")
                        playAnimation()
                    }
                }
                2 -> {
                    findViewById<TextView>(id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_lzp/images")
                        setAnimation( "display_lzp/data.json")
                        playAnimation()
                    }
                }
                3 -> {
                    findViewById<TextView>(id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_znbm/images")
                        setAnimation( "display_znbm/data.json")
                        playAnimation()
                    }
                }
                4 -> {
                    findViewById<TextView>(id.functional_display_title).text = "人像年龄变换"
                    findViewById<TextView>(id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_nlbh/images")
                        setAnimation( "display_nlbh/data.json")
                        playAnimation()
                    }
                }
                5 -> {
                    findViewById<TextView>(id.functional_display_title).text = "活照片"
                    findViewById<TextView>(id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_hzp/images")
                        setAnimation( "display_hzp/data.json")
                        playAnimation()
                    }
                }
                6 -> {
                    findViewById<TextView>(id.functional_display_title).text = "人像抠图"
                    findViewById<TextView>(id.functional_display_message).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_rxkt/images")
                        setAnimation( "display_rxkt/data.json")
                        playAnimation()
                    }
                }
                7 -> {
                    findViewById<TextView>(id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(id.functional_display_message).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_rxrh/images")
                        setAnimation( "display_rxrh/data.json")
                        playAnimation()
                    }
                }
                8 -> {
                    findViewById<TextView>(id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(id.functional_display_message).text = "百变造型，超多发型随心换！"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_bbfx/images")
                        setAnimation( "display_bbfx/data.json")
                        playAnimation()
                    }
                }
                9 -> {
                    findViewById<TextView>(id.functional_display_title).text = "希区柯克"
                    findViewById<TextView>(id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"
                    findViewById<LottieAnimationView>(id.lottie_functional_display).apply {
                        setImageAssetsFolder("display_xqkk/images")
                        setAnimation( "display_xqkk/data.json")
                        playAnimation()
                    }
                }
            }

            // Back finishes this screen without opening anything else.
            MDRxUtils.doubleClick(findViewById(id.functional_display_back), object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })

            // Every tap goes through the permission check and never opens the picker directly.
            MDRxUtils.doubleClick(findViewById(id.tv_functional_display_immediate_use), object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission()
                }
            })
        }
    }

    override fun initD() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback so the view does not keep animating while the activity is destroyed.
        findViewById<LottieAnimationView>(id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Paused here and restarted in onResume, so the animation resumes after a pause alone,
        // such as a permission prompt, as well as after a stop.
        findViewById<LottieAnimationView>(id.lottie_functional_display).pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(id.lottie_functional_display).playAnimation()
    }

    /**
     * Used both for the first-time system request and for the later grant check, so both paths
     * test the same two permissions.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The Disposable returned by subscribe is not kept, which is why the unused-result lint
     * warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The flag is written before the request result arrives, so it is set even if the user
        // dismisses the prompt. From then on every tap takes the else branch and never shows the
        // system prompt again from here.
        if (!MDMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            //第一次请求
            MDMmkvUtil.set("isHomeFragmentReqPer", true)
            //挨个请求并判断权限
            RxPermissions(this).requestEachCombined(*ss).subscribe { permission ->
                if (permission.granted) {
                    //同意需要的权限
                    toEditType()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // A denial that can still show a rationale and a permanent denial both end in
                    // the same settings dialog.
                    showPermissionDialog()
                } else {
                    showPermissionDialog()
                }
            }
        } else {
            //稍后
            if (MDPermissionUtil.isGran(ss, this)) {
                //同意需要的权限
                //跳转界面
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog(){
        // A new dialog is built on each call rather than reusing wmPermissionsDialog.
        wmPermissionsDialog = MDPermissionsTipDialog(
            this,
            2
        )
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            MDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // Confirming sends the user to the settings screen. A permission granted there
                // takes effect on the next tap through the isGran branch.
                MDPermissionUtil.GoToSetting(this@FunctionalDisplayActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    private fun toEditType(){
        // The picker receives the feature type and isCameraToGallery set to false.
        val gotoPictureToGallery = Intent(this, MDSelectPictureBaseVMActivity::class.java)
        gotoPictureToGallery.putExtra("type", intentType)
        gotoPictureToGallery.putExtra("isCameraToGallery", false)
        startActivity(gotoPictureToGallery)
        // Finishing removes this screen from the back stack, so leaving the picker does not return
        // here.
        finish()
    }
}
