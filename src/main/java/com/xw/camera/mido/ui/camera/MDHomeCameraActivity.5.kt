package com.xw.camera.mido.ui.camera

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import com.xw.camera.mido.dialog.MDPopup
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import countdown.timer.MDTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * photographType picks single shot (0) or a jigsaw layout (1 to 6). photographTimes above 1
 * selects continuous shooting once a countdown ends.
 */
open class MDHomeCameraActivity : MDBaseHomeCameraActivity() {
    //判断当前是哪一种类型的拍照,0:单拍,1/2/3/4/5/6:拼图
    var photographType = 0

    //相机预览ID
    var displayId = 0

    //拍照次数,大于1为连拍
    var photographTimes = 0

    //定时方案
    var mTimer: MDTimer? = null

    //拼图弹窗
    var jigsawPopup: MDPopup? = null

    //倒计时结束后的拍照任务
    var job: Job? = null

    //连拍初始化View
    fun initContinuousModelView() {
        // Restores the capture controls and preview, and hides the countdown text and the
        // completion panel.
        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.home_camera_left_all).setVisibility(View.VISIBLE)
        findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.home_camera_chronometer).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.GONE)
        // With more than one shot, only the continuous tip is shown. The watermark, location and
        // mark panels are not touched in that case, so they keep their previous visibility.
        if (photographTimes > 1) {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.VISIBLE)
            findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.VISIBLE)
        }
        findViewById<ImageView>(R.id.home_camera_image_cancel).setVisibility(View.GONE)
    }

    private fun initCountDownTimerListener() {
        // mTimer must be assigned before this is called, or the !! throws.
        mTimer!!.setListener(object : MDTimer.CountdownListener {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).setVisibility(View.VISIBLE)
                // Integer division truncates the seconds shown. For example, 2999 ms shows "2" and
                // 999 ms shows "0".
                findViewById<TextView>(R.id.home_camera_chronometer).setText((millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).setVisibility(View.GONE)
                // The shot runs on the main thread after the countdown. The Job is kept in job so
                // the pending shot can be cancelled. Continuous mode (photographTimes > 1) goes to
                // countdownFinished; any other value takes one photo at currentProportion.
                job = CoroutineScope(Dispatchers.Main).launch {
                    if (photographTimes > 1) {
                        countdownFinished(this@MDHomeCameraActivity)
                    } else {
                        //正常拍照倒计时结束后,拍照
                        photographCamera(this@MDHomeCameraActivity, currentProportion)
                    }
                }
            }

            override fun onCancel() {}
        })
    }

    //CameraX 初始化View
    private fun initHomeCameraView() {
        CoroutineScope(Dispatchers.Main).launch {
            // The controls appear 200 ms after this call, on the main thread.
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.home_camera_left_all).setVisibility(View.VISIBLE)
            findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.VISIBLE)
            // The watermark, location and mark panels are shown only for a single shot (type 0).
            // For jigsaw types they keep whatever visibility they already had.
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.VISIBLE)
                findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.VISIBLE)
            }
        }
    }

    //拼图弹窗
    private fun initPopWindow() {
        jigsawPopup = MDPopup(this)
        jigsawPopup!!.setCallBack(object : MDPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(type: Int) {
                // The type is stored before initCameraView() runs, so anything that reads
                // photographType there sees the new choice.
                photographType = type
                this@MDHomeCameraActivity.initCameraView()
                // Types 1 to 6 each swap in their matching unchecked icon. Any other value leaves
                // the current icon unchanged.
                if (type == 1) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                    // setCompoundDrawables draws with the drawable's existing bounds. Without
                    // setting them to the intrinsic minimum size, the icon has empty bounds and
                    // does not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                } else if (type == 2) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_2, null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                } else if (type == 3) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_3, null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                } else if (type == 4) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_4, null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                } else if (type == 5) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_5, null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                } else if (type == 6) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_6, null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    (findViewById<View>(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                }
            }
        })
    }

    //判断GPS是否开启
    private val isGps: Boolean
        private get() {
            // Only the GPS provider is checked, so network-based location alone reports false.
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

}
