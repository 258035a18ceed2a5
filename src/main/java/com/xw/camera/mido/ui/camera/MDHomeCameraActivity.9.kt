package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.util.Size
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
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import countdown.timer.core.PermissionResult

import permissions.checker.core.PermissionChecker

/**
 * Camera screen. Cycles the preview aspect ratio, switches between single-shot and timed
 * multi-shot capture, and toggles the jigsaw layout. Actions that use the camera first check the
 * CAMERA permission.
 */
class MDHomeCameraActivity : MDBaseHomeCameraActivity() {
    private lateinit var cameraExecutor: ExecutorService
    private var currentViewState = 0
    private var isJigsawed = false
    private var isTake = false
    private var jigsawPopup: MDPopup? = null
    private var job: Job? = null
    private var layoutParams: FrameLayout.LayoutParams? = null
    private var photographType = 0
    var savedUri: Uri? = null
        private set
    private var intentType = 0
    private var photographTimes = 0
    private lateinit var mTimer: PermissionResult
    private var cameraSize: Size? = null
    /**
     * num and num2 scale screenWidth into preview heights. The aspect-ratio switch also reads the
     * current ratio back from these heights, so num * screenWidth, num2 * screenWidth and
     * screenWidth must all truncate to different Ints.
     */
    private var num: Double
    private var num2: Double
    private val displayListener: DisplayManager.DisplayListener
    val ss: Array<String>
    val ss1: Array<String>

    /**
     * Returns `false` as soon as [hasPermission] is `true` for one of [permissions], otherwise `true`.
     *
     * @param permissions permissions
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        // With no permissions passed, the loop never runs and the result is true.
        for (permission in permissions) {
            if (hasPermission(permission)) {
                return false
            }
        }
        return true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        // Missing extras default to isTake = false and type = 1.
        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)
        // The starting height matches the first branch of the ratio switch, so the first tap on
        // the ratio button selects 1:1. The later cameraSize!! relies on this being set before any
        // click.
        cameraSize = Size(screenWidth, (num * screenWidth).toInt())
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers display callbacks on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)

        // Posting to the preview view defers the permission request until the view has been
        // attached to the window.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            requestCameraPermission()
        }
        Thread {
        }.start()

        // init pop window
        initPopWindow()

        // The cast needs the preview's parent to be a FrameLayout; any other parent throws
        // ClassCastException. The params are captured before initCameraView runs.
        layoutParams =
           findViewById<PreviewView>(R.id.home_camera_previewView).getLayoutParams() as FrameLayout.LayoutParams
        initCameraView()

        // Click event of each operation under the Camera interface
        initV()
    }

    /**
     * Registers the click handlers. It is called last in initV(Bundle), after cameraSize, the
     * executor and layoutParams are set.
     */
    private fun initV() {
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_back),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    onBackPressed()
                }
            })
        MDRxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_proportion),
            100,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // Without the permission, cameraSize stays unchanged and only a permission
                    // request is made.
                    if (PermissionChecker(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                        // The current height selects the next ratio: 3:4 -> 1:1 -> 9:16 -> full ->
                        // 3:4. Branches are checked in order, so if two heights coincide the
                        // earlier one wins. A full-screen height matches no branch and falls to
                        // else, which closes the cycle.
                        when (cameraSize!!.height) {
                            (num * screenWidth).toInt() -> {
                                /*1:1*/
                                cameraSize = Size(screenWidth, screenWidth)
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "1:1"
                            }
                            screenWidth -> {
                                /*9:16*/
                                cameraSize = Size(screenWidth, (num2 * screenWidth).toInt())
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "9:16"
                            }
                            (num2 * screenWidth).toInt() -> {
                                /*full*/
                                cameraSize = Size(screenWidth, screenHeight)
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "full"
                            }
                            else -> {
                                /*3:4*/
                                cameraSize = Size(screenWidth, (num * screenWidth).toInt())
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "3:4"
                            }
                        }
                        // The camera is restarted and the view re-laid out so the new cameraSize
                        // takes effect.
                        startCamera()
                        initCameraView()
                    } else {
                        checkAndRequestPermission1(0, true)
                    }
                }
            })
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_switch),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    if (PermissionChecker(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                        toggleCamera()
                    } else {
                        checkAndRequestPermission1(0, true)
                    }
                }
            })
        MDRxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_jigsaw),
            500,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    toPT()
                }
            })
        MDRxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_jigsaw_return),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // Leaving jigsaw mode flips isJigsawed, resets to single shot (photographTimes
                    // = 1, photographType = 0), restores the non-jigsaw icons and shows the
                    // watermark and location controls again.
                    isJigsawed = !isJigsawed
                    photographTimes = 1
                    val drawable =
                        resources.getDrawable(
                            com.wx.camera.mido.R.mipmap.icon_home_camera_continuous, null
                        )
                    // setCompoundDrawables draws with the drawable's own bounds, unlike the
                    // WithIntrinsicBounds variant. Without bounds the icon has zero size and does
                    // not show.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(
                        R.id.home_camera_image_continuous
                    ).setCompoundDrawables(null, drawable, null, null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).setText("")
                    photographType = 0
                    val drawable1 =
                        resources.getDrawable(
                            com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                            null,
                        )
                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null,
                        drawable1,
                        null,
                        null)
                    findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                    initCameraView()
                }
            })
        MDRxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_palaces),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // 设置默认值
                    if (jigsawPopup != null) {
                        // The popup is shown before its default check is set to photographType. If
                        // jigsawPopup is null, the tap does nothing.
                        jigsawPopup!!.showPopupWindow(
                            findViewById<TextView>(
                                R.id.home_camera_image_palaces
                            )
                        )
                        jigsawPopup!!.setDefaultCheck(
                            photographType
                        )
                    }
                }
            })
        MDRxUtils.doubleClick2(findViewById<ImageView>(R.id.home_camera_image_take_picture),
            1000,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    if (PermissionChecker(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                        // 单张拍摄
                        if (photographTimes == 1) {
                            takePicture()
                        } else {
                            // 多张拍摄  进行倒计时
                            currentViewState = 2
                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_cancel).visibility =
                                View.VISIBLE
                            mTimer.startTimer()
                        }
                    } else {
                        checkAndRequestPermission1(0, true)
                    }
                }
            })
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_cancel),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // Cancelling stops the timer and any running job first, so no further capture
                    // starts while the screen is reset.
                    mTimer.stopTimer()
                    if (job != null) {
                        job?.cancel()
                    }
                    // The reset is launched on the main dispatcher so that it runs on the UI
                    // thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        resetCaptureState(this@MDHomeCameraActivity)
                    }

                }
            })
        MDRxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_continuous),
            500,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    toLp()
                }
            })
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_tip_close),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // Closing the tip returns to single-shot mode. Unlike leaving jigsaw mode,
                    // this keeps photographType and the jigsaw icon as they are.
                    photographTimes = 1
                    val drawable =
                        resources.getDrawable(
                            com.wx.camera.mido.R.mipmap.icon_home_camera_continuous, null
                        )
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(
                        R.id.home_camera_image_continuous
                    ).setCompoundDrawables(null, drawable, null, null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).setText("")
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                }
            })
        MDRxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_return),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // The cached image is cleared before the home camera view is rebuilt.
                    cleanImageCache()
                    initHomeCameraView()
                }
            })
        MDRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_upload),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    toDownload()
                }
            })
        MDRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_shuiyin),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    toShuiyin()
                }
            })
        MDRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_weizhi_nom),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    toLocation()
                }
            })
    }
}
