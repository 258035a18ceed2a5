/*
 * Runs a CameraX home screen: it binds preview, still capture and frame analysis to the fragment
 * lifecycle and lays the preview out at a size taken from the screen width. startCamera rebuilds
 * and rebinds all three use cases whenever the size, lens, permission or lifecycle changes. A
 * shutter press takes one shot, fills the next cell of a multi-cell jigsaw layout, or starts a
 * countdown that ends in a 5- or 10-shot burst. Completed single or jigsaw results are drawn from
 * their views into a bitmap and written to the DCIM album. The shared fields photographType,
 * photographTimes, currentPhotographNumber, currentViewState and cameraSize tie the click
 * handlers, capture callbacks and layout code together, and the layout code needs layoutParams
 * captured in initFView first.
 */
package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.ui.camera.preview.analyzer.base.HomeCameraFragmentAnalyzer
import androidx.camera.core.ImageProxy

import com.umeng.analytics.MobclickAgent
import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.dialog.MDPopup
import com.xw.camera.mido.dialog.MDUseSpecialEffectDialog
import com.xw.camera.mido.ui.base.MDBaseFragment
import com.xw.camera.mido.ui.mine.MDSettingActivity
import com.xw.camera.mido.util.MDAuthService
import com.xw.camera.mido.util.MDDateUtil
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDMediaScannerConnectionUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSPUtils
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.tbruyelle.rxpermissions2.RxPermissions
import statusbar.lib.util.StatusBarStyle
import countdown.timer.MDTimer.CountdownListener
import countdown.timer.MDTimer
import app.widget.utils.ViewUtils

/**
 * Every click handler is wired in initFView, and capture callbacks arrive on cameraExecutor, so
 * any code in them that touches views switches to the main thread through runOnUiThread.
 */
class MDHomeCameraFragment : MDBaseFragment() {

    /**
     * This is a single worker thread created in initFView and shut down in onDestroy. The image
     * analyzer and both capture callbacks run on it. Because the field is lateinit, reading it
     * before initFView throws UninitializedPropertyAccessException.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Looked up lazily from the application context the first time it is used. requireContext
     * throws if the fragment is not attached at that moment.
     */
    private val displayManager by lazy {
        requireContext().applicationContext
            .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Burst shots are written here, under the root path from MDFileUtils plus the app_name string.
     * takePictureAndSaveImage creates the directory when it is missing.
     */
    private val outputDirectory by lazy {
        MDFileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)
    }


    /**
     * Divides the long side by the short side, so orientation does not matter, and returns
     * whichever CameraX ratio is closer. Ties go to 4:3. For 1080x2400 the ratio is 2.222, which
     * is 0.889 from 4:3 and 0.444 from 16:9, so the result is RATIO_16_9. For 1080x1440 the ratio
     * is 1.333, giving RATIO_4_3. A zero side divides to Infinity, both distances become Infinity,
     * and the result is 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * 0 means live preview, 1 means a single shot is shown and awaits saving, 2 means a burst
     * countdown or capture is running, and 3 means every jigsaw cell is filled. onBackPressed
     * branches on this value.
     */
    private var currentViewState: Int = 0
    /**
     * 0 means a single full-frame shot. 1 to 6 select a jigsaw layout, and each one fixes the
     * inflated layout file, the cell sizes, and the list of cell ids that takePicture fills.
     */
    private var photographType = 0
    /**
     * Index of the next jigsaw cell to fill. takePicture advances it, and cleanImageCache puts it
     * back to 0 for types 1 to 6.
     */
    private var currentPhotographNumber = 0
    /**
     * Holds the jigsaw layout most recently inflated into home_camera_frame_show. It stays null
     * until a jigsaw type is first chosen. Switching back to type 0 removes the view from the
     * frame but does not clear this reference.
     */
    private var cameraView: View? = null
    /**
     * The PreviewView's own FrameLayout.LayoutParams object, captured in initFView. It is mutated
     * in place and assigned back to the preview to resize it. Before that capture it is null, and
     * the safe-call writes in initCameraView do nothing.
     */
    private var layoutParams: FrameLayout.LayoutParams? = null

    /**
     * Rebuilt on every startCamera call. takePicture and takePictureAndSaveImage throw
     * IllegalStateException while imageCapture is still null.
     */
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null

    /**
     * Starts on the front camera. toggleCamera flips it, and the shot-saving methods also read it
     * to pick the default for the mirror setting.
     */
    private var lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Filled asynchronously by the startCamera future. onPause treats a non-null value as the sign
     * that the camera was bound.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    private var intentType = 1
    /**
     * Set only when onPause unbinds the camera. The first onResume therefore does not call
     * startCamera; that first start comes from the post in initFView.
     */
    private var isPauese = false
    /**
     * Stays -1 until the PreviewView is attached and posts its display id. displayListener ignores
     * changes on every other display.
     */
    private var displayId: Int = -1

    /**
     * When the preview's display changes rotation, only the capture target rotation is updated, so
     * saved images follow the device without a rebind. Preview and analysis keep the rotation they
     * were built with. The trailing ?: Unit gives the expression type Unit when the view lookup
     * returns null. The listener is registered in initFView and unregistered in onDestroy.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) =
            requireView().findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
                if (displayId == this@MDHomeCameraFragment.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                    imageCapture?.targetRotation = view.display.rotation
                }
            } ?: Unit
    }


    /**
     * Created once in initPopWindow. Its callback changes photographType and rebuilds the jigsaw
     * layout.
     */
    private var jigsawPopup: MDPopup? = null
    /**
     * The jigsaw button and the jigsaw return button both flip this flag. While it is true, the
     * continuous-shot button is hidden.
     */
    private var isJigsawed = false
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Its
     * queue is only cleared in onDestroy.
     */
    val handler = Handler()
    /**
     * The coroutine that issues burst shots. The cancel button and onBackPressed cancel it, which
     * stops later shots; a capture already handed to CameraX still reports through its callback.
     */
    private var job: Job? = null
    /**
     * Remembers the feature type from the latest permission request.
     */
    private var pos: Int = 1
    /**
     * Shots per shutter press: 1 for a single shot, or 5 or 10 for a burst. The continuous button
     * cycles it 1, 5, 10, 1. The jigsaw toggles and the tip close button put it back to 1.
     */
    internal var photographTimes = 1
    private var firstTime: Long = 0
    /**
     * initCountDownTimerListener installs the listener. The shutter starts the timer in burst
     * mode, and the cancel button, back press and onDestroy cancel it.
     */
    private var mTimer: MDTimer = MDTimer(5000, 1000)
    /**
     * Serves as the CameraX target resolution and as the pixel size the preview and jigsaw cells
     * are cut from. initFView replaces this default with the screen width by width times 4/3; for
     * a 1080 px width that is 1080x1439, because 1.3333333333 * 1080 = 1439.99999996 truncates to
     * 1439.
     */
    private var cameraSize = android.util.Size(1080, 1440)
    /**
     * These ratios are truncated decimals. The proportion toggle recomputes heights with the same
     * expressions, so its equality tests still match. For example, 1.7777777777 * 1080 truncates
     * to 1919.
     */
    private val ratio4To3: Double = 1.3333333333
    private val ratio16To9: Double = 1.7777777777
    private var wmPermissionsDialog: MDPermissionsTipDialog? = null
    private var wmUseSpecialEffectDialog: MDUseSpecialEffectDialog? = null
    /**
     * The camera permission set requested by checkAndRequestPermission and
     * checkAndRequestPermission1.
     */
    val ss = arrayOf(Manifest.permission.CAMERA)

    /**
     * Only the first call ever, tracked by the MMKV flag, shows the system prompt. Later calls
     * just check the grant and, when it is missing, go straight to the settings-style dialog (type
     * 2). A grant opens MDTakeCamBaseActivity through toComin. requestEachCombined emits one
     * combined result for every permission in ss.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(pos: Int, isTake: Boolean) {
        if (!MDMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            MDMmkvUtil.set("isHomeFragmentReqPer", true)
            isOnclick = true
            RxPermissions(this).requestEachCombined(*ss)
                .subscribe {
                    this.pos = pos
                    if (it.granted) {
                        toComin(pos, isTake)
                    } else if (it.shouldShowRequestPermissionRationale) {
                        showPermissionDialog1(1, pos, isTake)
                    } else {
                        showPermissionDialog1(2, pos, isTake)
                    }
                }
        } else {
            if (MDPermissionUtil.isGran(
                    ss,
                    requireActivity()
                )
            ) {
                // 已有权限，执行相关操作
                toComin(pos, isTake)
            } else {
                // 权限被拒绝
                showPermissionDialog1(2, pos, isTake)
            }
        }
    }


    /**
     * Always shows the system prompt. On a grant it rebinds the camera through startCamera and
     * stays on this screen; pos and isTake are only passed on to the dialogs.
     */
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission1(pos: Int, isTake: Boolean) {
        isOnclick = true
        RxPermissions(this).requestEachCombined(*ss)
            .subscribe {
                this.pos = pos
                if (it.granted) {
                    startCamera()
                } else if (it.shouldShowRequestPermissionRationale) {
                    showPermissionDialog1(1, pos, isTake)
                } else {
                    showPermissionDialog1(2, pos, isTake)
                }
            }
    }

    /**
     * The storage permissions that the burst and save buttons check before they act.
     */
    val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Works like checkAndRequestPermission1, but for the storage permissions and with dialog style
     * 2. A grant also calls startCamera, which rebinds the current use cases.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(pos: Int, isTake: Boolean) {
        isOnclick = true
        RxPermissions(this).requestEachCombined(*ss1)
            .subscribe {
                this.pos = pos
                if (it.granted) {
                    startCamera()
                } else if (it.shouldShowRequestPermissionRationale) {
                    showPermissionDialog2(1, pos, isTake)
                } else {
                    showPermissionDialog2(2, pos, isTake)
                }
            }
    }


    /**
     * Resets the result views after a save, a cancel, a return or a back press. For jigsaw types
     * it sets the cell counter back to 0 and passes every cell of the current layout to
     * ViewUtils.setVisibility. The casts need cameraView to hold the layout of the current type; a
     * null cameraView makes the cast throw.
     */
    internal fun cleanImageCache() {
        when (photographType) {
            0 -> {
                ViewUtils.setVisibility(
                    requireView().findViewById<ImageView>(R.id.home_camera_image_show),
                    0
                )
            }
            1 -> {
                currentPhotographNumber = 0
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_1) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_2) as ImageView,
                    0
                )
                // Only gravity and top margin are reset here. The width and height set by
                // initCameraView stay. This object is the one the PreviewView already holds, and
                // apart from type 5 nothing here calls setLayoutParams to request a new layout.
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0

            }
            2 -> {
                currentPhotographNumber = 0
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_1) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_2) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_3) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_4) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.START or Gravity.TOP
                layoutParams?.topMargin = 0
            }
            3 -> {
                currentPhotographNumber = 0
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_1) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_2) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.START
                layoutParams?.topMargin = 0
            }
            4 -> {
                currentPhotographNumber = 0
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_1) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_2) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_3) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0

            }
            5 -> {
                currentPhotographNumber = 0
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_1) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_2) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_3) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
                // Type 5 pushes the preview back to full width and half height, the same size
                // initCameraView gives it for this type.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
            }
            6 -> {
                currentPhotographNumber = 0
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_1) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_2) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_3) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_4) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_5) as ImageView,
                    0
                )
                ViewUtils.setVisibility(
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_6) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.START or Gravity.TOP
                layoutParams?.topMargin = 0

            }
        }
    }

    // DisplayMetrics 是 App 中用来描述显示屏幕详情的类
    private fun getScreenHeight(): Int {
        // 实例化 DisplayMetrics
        val metrics = DisplayMetrics()
        // 获取屏幕分辨率等属性的方法
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels //返回屏幕像素高度
    }

    /**
     * The window width read here drives every dimension in cameraSize, so each layout is scaled
     * from it.
     */
    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels  //返回屏幕像素宽度
    }

    /**
     * Sizes the preview and, for jigsaw types, swaps in that type's cell layout after removing the
     * previous one. The preview always takes the size of one cell: type 1 full width by half
     * height over 2 cells, type 2 half by half over 4, type 3 half width by full height over 2,
     * type 4 full by a third over 3, type 5 one full by half plus two half by half, and type 6
     * half by a third over 6. With a size of 1080x1439, type 6 cells are 540x479, because integer
     * division drops the remainder.
     */
    private fun initCameraView() {
        ViewUtils.setVisibility(
            requireView().findViewById<ImageView>(R.id.home_camera_image_show),
            0
        )
        when (photographType) {
            0 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()

                // For a single shot, the preview and the result ImageView get the same full size,
                // so the captured image appears where the preview was.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams

                // 设置图像的宽度和高度
                val layoutParams =
                    requireView().findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                layoutParams.width = cameraSize.width
                layoutParams.height = cameraSize.height
                // 应用设置后的宽度和高度到ImageView
                requireView().findViewById<ImageView>(R.id.home_camera_image_show)
                    .layoutParams = layoutParams

            }
            1 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()
                // Inflating with a null parent drops the XML layout params of the layout's root.
                // addView then gives it FrameLayout's defaults.
                cameraView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.qt_type_one_camera_image, null)
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
                // These params replace whatever the XML gave each cell, so cell sizes come only
                // from cameraSize.
                cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 2
                )
            }
            2 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()
                cameraView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.qt_type_two_camera_image, null)

                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_4)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )

            }
            3 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()
                cameraView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.qt_type_three_camera_image, null)
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .addView(cameraView)
                layoutParams?.width = (cameraSize.width / 2)
                layoutParams?.height = cameraSize.height
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height
                )
                cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height
                )

            }
            4 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()
                cameraView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.qt_type_four_camera_image, null)
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .addView(cameraView)
                layoutParams?.width = (cameraSize.width)
                layoutParams?.height = (cameraSize.height / 3)
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 3
                )
            }
            5 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()
                cameraView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.qt_type_five_camera_image, null)
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )
                cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 2
                )


            }
            6 -> {
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .removeAllViews()
                cameraView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.qt_type_six_camera_image, null)
                requireView().findViewById<FrameLayout>(R.id.home_camera_frame_show)
                    .addView(cameraView)
                layoutParams?.width = (cameraSize.width / 2)
                layoutParams?.height = (cameraSize.height / 3)
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_1)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_2)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_3)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_4)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_5)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
                cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_6)
                    ?.layoutParams = LinearLayout.LayoutParams(
                    cameraSize.width / 2,
                    cameraSize.height / 3
                )
            }
        }
    }

    /**
     * Brings the shooting controls back after a burst ends or is cancelled. It hides the countdown
     * text, the cancel button and the completion panel. The burst tip stays visible whenever
     * photographTimes is above 1, so the chosen mode is still shown.
     */
    internal fun initContinuousModelView() {
        requireView().findViewById<ImageView>(R.id.home_camera_image_back).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.home_camera_image_back).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
            View.VISIBLE
        requireView().findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.home_camera_chronometer).visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
            View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
            View.GONE
        if (photographTimes > 1)
            requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.VISIBLE
        else requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
            View.GONE

        requireView().findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    /**
     * Called each time burst mode is entered, and it replaces the previous listener. onFinish
     * reads photographTimes when it runs, so the count chosen last is used.
     */
    private fun initCountDownTimerListener() {
        mTimer.setListener(object : CountdownListener {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.home_camera_chronometer).visibility =
                    View.VISIBLE
                // Integer division truncates: 3999 ms left displays as 3.
                requireView().findViewById<TextView>(R.id.home_camera_chronometer).text =
                    "${millisUntilFinished / 1000}"
            }

            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.home_camera_chronometer).visibility =
                    View.GONE
                // Each shot gets its index so its callback can tell whether it is the last one.
                // With 5 shots the indices run from 0 to 4, and only index 4 restores the
                // controls. The scope is separate from the fragment lifecycle, so job is the only
                // handle for stopping it.
                job = CoroutineScope(Dispatchers.Main).launch {
                    // 倒计时结束后依次连拍
                    for (currTimes in 0 until photographTimes) {
                        takePictureAndSaveImage(currTimes)
                        delay(1000)
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }


    /**
     * Puts the live-preview controls back and hides the completion panel after a short delay on
     * the main thread. The fragment view must still exist when the delay ends, because requireView
     * throws otherwise. The countdown text and cancel button are left as they are.
     */
    private fun initHomeCameraView() {
        // 主页全屏预览延迟操作
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            requireView().findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                View.VISIBLE
            requireView().findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                View.VISIBLE
        }
    }


    // 初始化制图选择popWindow
    private fun initPopWindow() {
        // photographType is set before initCameraView runs because initCameraView reads it. For
        // types 1 to 6 the selector button then gets that type's unchecked icon. Any other value
        // changes the layout through initCameraView but leaves the icon alone.
        jigsawPopup = MDPopup(requireActivity())
        jigsawPopup!!.setCallBack(object : MDPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(type: Int) {
                photographType = type
                initCameraView()
                when (type) {
                    1 -> {
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    2 -> {
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_jigsaw_uncheck_2,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    3 -> {
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_jigsaw_uncheck_3,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    4 -> {
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_jigsaw_uncheck_4,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    5 -> {
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_jigsaw_uncheck_5,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    6 -> {
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_jigsaw_uncheck_6,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                }
            }
        })
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(context: Activity, albumName: String, bitmap: Bitmap) {
        val displayName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val mimeType = "image/jpeg"
        var contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        contentValues.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_DCIM + File.separator + albumName
        )
        var resolver = context.contentResolver
        //uri 清单
        var uri: Uri? = null
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            var collection: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            uri = resolver.insert(collection, contentValues)
        } else {
            var collection: Uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI
            uri = resolver.insert(collection, contentValues)
        }
        if (uri == null) {
            return
        }
        try {
            var outputStream = uri?.let { resolver.openOutputStream(it) }
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                outputStream
            )
            outputStream?.flush()
            outputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }


    /**
     * createTempFile adds a unique suffix, so repeated saves never overwrite each other. The media
     * scan afterwards makes the file visible in the gallery. An IOException is thrown on to the
     * caller.
     */
    private fun saveBitmapBeforeAndroidQ(albumName: String, bitmap: Bitmap) {
        // The album folder is the public DCIM directory plus the app label passed in by saveImage.
        var file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                    File.separator +
                    albumName
        )
        // This groups as (exists && isDirectory) || mkdirs. When the folder can neither be found
        // nor created, nothing is written and no error is raised.
        if (file.exists() && file.isDirectory || file.mkdirs()) {
            var imageFile =
                File.createTempFile("IMG_", ".png", file)
            FileOutputStream(imageFile).use { outputStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    outputStream
                )
                outputStream.flush()
            }
            MDMediaScannerConnectionUtils.refresh(
                requireContext().applicationContext,
                imageFile
            )
        }
    }

    // 保存图片
    private fun saveImage(savedUri: Uri?, view: View? = null) {
        try {
            var bmp = Bitmap.createBitmap(
                view?.width ?: 0, view?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            var canvas = Canvas(bmp)
            view?.draw(canvas)
            if (bmp != null) {
                try {
                    // getApplicationLabel returns a CharSequence. The cast to String throws for
                    // any other kind, and the outer catch then reports the failure.
                    var packageManager = requireActivity().packageManager
                    // 获取application的信息
                    var applicationLabel = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                            requireActivity().packageName,
                            0
                        )
                    ) as String
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(applicationLabel, bmp)
                    } else {
                        saveBitmapAndroidQ(requireActivity(), applicationLabel, bmp)
                    }
                    // The bitmap is recycled only after the save call has returned, because both
                    // save paths read it.
                    if (!bmp.isRecycled) {
                        bmp.recycle();// 回收图片所占的内存
                    }
                    System.gc();// 提醒系统及时回收
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace();
                }
            }
            MDToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        } catch (e: Exception) {
            e.printStackTrace()
            MDToastUtils.showShort("保存失败")
        }
    }

    /**
     * Dialog style 1 belongs to the camera permission. Its confirm button either repeats the
     * system request (type 1) or opens this app's system settings page through a package: Uri
     * (type 2). Each call replaces the dialog held in wmPermissionsDialog.
     */
    private fun showPermissionDialog1(
        type: Int,
        pos: Int, isTake: Boolean
    ) {
        wmPermissionsDialog = MDPermissionsTipDialog(
            requireActivity(),
            1
        )
        wmPermissionsDialog!!.setOnSelectButtonListener(
            object : MDPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (type == 1) {
                        checkAndRequestPermission1(pos, isTake)
                    } else {
                        // 权限被永久拒绝，跳转到应用设置
                        startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireActivity().packageName, null)
                            )
                        )
                    }
                }
            }
        )
        wmPermissionsDialog!!.show()
    }

    /**
     * Works like showPermissionDialog1, but with dialog style 2, and its retry goes through the
     * storage permission request.
     */
    private fun showPermissionDialog2(type: Int, pos: Int, isTake: Boolean) {
        wmPermissionsDialog = MDPermissionsTipDialog(
            requireActivity(),
            2
        )
        wmPermissionsDialog!!.setOnSelectButtonListener(
            object : MDPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (type == 1) {
                        checkAndRequestPermission2(pos, isTake)
                    } else {
                        // 权限被永久拒绝，跳转到应用设置
                        startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireActivity().packageName, null)
                            )
                        )
                    }
                }
            }
        )
        wmPermissionsDialog!!.show()
    }

    //(相机初始化)
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera", "....")
        var cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        cameraProviderFuture.addListener(Runnable {
            // CameraProvider
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@Runnable
            } catch (e: ExecutionException) {
                return@Runnable
            }
            // getRealMetrics reports the full display size, system bars included.
            var metrics = DisplayMetrics().also {
                requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                    .display.getRealMetrics(it)
            }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)
            // This rotation becomes the target rotation of all three use cases. After that, only
            // displayListener changes it, and only for capture.
            var rotation = requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                .display.rotation
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")
            // Preview
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()
            // ImageCapture 拍照
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()
            // 分析实例
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    it.setAnalyzer(cameraExecutor, HomeCameraFragmentAnalyzer.INSTANCE)
                }
            // 必须在绑定到生命周期之前取消任何以前的绑定
            cameraProvider.unbindAll()
            try {
                //绑定：相机选择器、预览、抓拍（拍照）、分析
                cameraProvider.bindToLifecycle(
                    this,
                    lensFacing,
                    preview,
                    imageCapture,
                    imageAnalysis
                )
                // The surface provider is attached after binding, and preview frames reach the
                // PreviewView from then on. A bind failure is only logged, and the preview stays
                // blank.
                preview?.setSurfaceProvider(
                    requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                        .surfaceProvider
                )
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(requireActivity()))
    }


    // 拍摄照片
    private fun takePicture() {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata().apply {
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", false)
            }
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        val cacheDir = requireContext().externalCacheDir
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory) {
            return
        }
        val path: String =
            cacheDir.absolutePath + String.format(
                "/%s.jpg",
                sdf.format(Date(System.currentTimeMillis()))
            )
        // 拍照生成的文件
        val file = File(path)
        // createNewFile returns false when the file already exists, and that case still passes the
        // exists check. An IOException from createNewFile is not caught in this method.
        file.createNewFile()
        if (!file.exists()) {
            return
        }
        // 输出选项
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(file)
            .setMetadata(metadata)
            .build()
        imageCapture.takePicture(outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    exc.printStackTrace()
                }

                // Runs on cameraExecutor, so view work moves to the main thread. When CameraX
                // reports no Uri, the file's own Uri is used. The field is read later by the
                // upload button.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    savedUri = output.savedUri ?: Uri.fromFile(file)
                    requireActivity().runOnUiThread {
                        // Each list holds exactly the cells of the layout initCameraView inflates
                        // for that type, in fill order. Type 0 gets an empty list.
                        val cellIds = when (photographType) {
                            1 -> intArrayOf(
                                R.id.type_one_camera_image_1, R.id.type_one_camera_image_2
                            )
                            2 -> intArrayOf(
                                R.id.type_two_camera_image_1, R.id.type_two_camera_image_2,
                                R.id.type_two_camera_image_3, R.id.type_two_camera_image_4
                            )
                            3 -> intArrayOf(
                                R.id.type_three_camera_image_1, R.id.type_three_camera_image_2
                            )
                            4 -> intArrayOf(
                                R.id.type_four_camera_image_1, R.id.type_four_camera_image_2,
                                R.id.type_four_camera_image_3
                            )
                            5 -> intArrayOf(
                                R.id.type_five_camera_image_1, R.id.type_five_camera_image_2,
                                R.id.type_five_camera_image_3
                            )
                            6 -> intArrayOf(
                                R.id.type_six_camera_image_1, R.id.type_six_camera_image_2,
                                R.id.type_six_camera_image_3, R.id.type_six_camera_image_4,
                                R.id.type_six_camera_image_5, R.id.type_six_camera_image_6
                            )
                            else -> intArrayOf()
                        }
                        // A single shot is shown right away, and the completion panel follows.
                        if (photographType == 0) {
                            requireView().findViewById<ImageView>(R.id.home_camera_image_show)
                                .setImageURI(savedUri)
                            currentViewState = 1
                        } else {
                            // 拼图模式：依次填充格子，未拍满时继续拍摄
                            if (currentPhotographNumber < cellIds.size) {
                                cameraView?.findViewById<ImageView>(cellIds[currentPhotographNumber])
                                    ?.setImageURI(savedUri)
                                currentPhotographNumber++
                            }
                            if (currentPhotographNumber < cellIds.size) return@runOnUiThread
                            currentViewState = 3
                        }
                        // 拍摄完成，显示保存界面
                        requireView().findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                            View.GONE
                        requireView().findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                            View.VISIBLE
                    }
                }
            })

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        MDStatusBarUtil.setPaddingSmart(requireActivity(), requireView()?.findViewById<RelativeLayout>(R.id.home_camera_ll_bg)!!)
        // 状态栏设置
        var statusBar = StatusBarStyle.getInstance(requireActivity())
        statusBar.setLightStatusBar(true)
        statusBar.setStatusBarColor(R.color.color_ffffff)
        statusBar.applyStatusBar()
        // 获取屏幕宽高
        cameraSize = android.util.Size(getScreenWidth(), (ratio4To3 * getScreenWidth()).toInt())
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        requireView().findViewById<PreviewView>(R.id.home_camera_previewView).post {
            displayId = requireView().findViewById<PreviewView>(R.id.home_camera_previewView)
                .display.displayId
            startCamera()
        }
        // getAuth runs on a plain background thread, off the main thread, and its result is not
        // used here.
        Thread {
            MDAuthService.getAuth()
        }.start()
        initPopWindow()


        // 获取 PreviewView 对象
        val previewView = view?.findViewById<PreviewView>(R.id.home_camera_previewView)
        // 获取 LayoutParams 对象
        layoutParams = previewView?.layoutParams as FrameLayout.LayoutParams
        initCameraView() // 改变摄像框

        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_image_back),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // The Umeng event id "setting" is recorded before the settings screen opens.
                    MobclickAgent.onEvent(requireActivity(), "setting")
                    startActivity(
                        Intent(
                            requireActivity(),
                            MDSettingActivity::class.java
                        )
                    )

                }

            })
        // Cycles the preview shape from 3:4 to 1:1 to 9:16 to full screen and back to 3:4, and
        // finds the current shape by comparing cameraSize.height with each computed height. With
        // width 1080, a height of 1439 becomes 1080x1080, 1080 becomes 1919, 1919 becomes the
        // screen height, and anything else returns to 1439. The new size is then rebound with
        // startCamera and applied to the layout with initCameraView.
        MDRxUtils.doubleClick2(
            requireView().findViewById(R.id.home_camera_image_proportion),
            100,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    if (RxPermissions(requireActivity()!!).isGranted(Manifest.permission.CAMERA)) {
                        if(cameraSize.height == (getScreenWidth() * ratio4To3).toInt()){
                            cameraSize = android.util.Size(getScreenWidth(), getScreenWidth())
                            requireView().findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
                        }else if(cameraSize.height == getScreenWidth()){
                            cameraSize = android.util.Size(getScreenWidth() , (ratio16To9 * getScreenWidth()).toInt())
                            requireView().findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
                        }else if(cameraSize.height == (ratio16To9 * getScreenWidth()).toInt()){
                            cameraSize = android.util.Size(getScreenWidth(), getScreenHeight())
                            requireView().findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
                        }else{
                            cameraSize = android.util.Size(getScreenWidth(), (ratio4To3 * getScreenWidth()).toInt())
                            requireView().findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
                        }
                        startCamera()
                        initCameraView()
                    } else {
                        checkAndRequestPermission1(0, true)
                    }
                }
            })


        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_image_switch),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // Without camera permission this asks for it again instead of switching
                    // lenses.
                    if (RxPermissions(requireActivity()!!).isGranted(Manifest.permission.CAMERA)) {
                        toggleCamera()
                    } else {
                        checkAndRequestPermission1(0, true)
                    }

                }
            })
        MDRxUtils.doubleClick2(
            requireView().findViewById(R.id.home_camera_image_jigsaw),
            500,
            object : MDRxUtils.OnEvent {
                // Switching jigsaw mode also puts burst mode back to a single shot, so the two
                // modes never combine. Turning it on selects type 1, hides the continuous button,
                // and shows the layout selector and the return button. Turning it off selects type
                // 0 and restores the continuous button. In both cases initCameraView rebuilds the
                // layout.
                override fun onEventClick() {
                    if (RxPermissions(requireActivity()!!).isGranted(Manifest.permission.CAMERA)) {
                        isJigsawed = !isJigsawed
                        photographTimes = 1
                        val drawable = resources.getDrawable(
                            R.mipmap.icon_home_camera_continuous,
                            null
                        )
                        drawable.setBounds(
                            0, 0,
                            drawable.minimumWidth, drawable.minimumHeight
                        )
                        requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                            .setCompoundDrawables(null, drawable, null, null)
                        requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                            ""
                        if (isJigsawed) {
                            photographType = 1
                            val drawable = resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_check_1,
                                null
                            )
                            drawable.setBounds(
                                0, 0,
                                drawable.minimumWidth, drawable.minimumHeight
                            )
                            requireView().findViewById<TextView>(R.id.home_camera_image_jigsaw)
                                .setCompoundDrawables(null, drawable, null, null)
                            requireView().findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                                View.GONE
                            val drawable1 = resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                                null
                            )
                            drawable1.setBounds(
                                0, 0,
                                drawable1.minimumWidth, drawable1.minimumHeight
                            )
                            requireView().findViewById<TextView>(R.id.home_camera_image_palaces)
                                .setCompoundDrawables(null, drawable1, null, null)
                            requireView().findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility =
                                View.VISIBLE
                        } else {
                            photographType = 0
                            val drawable = resources.getDrawable(
                                R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                                null
                            )
                            drawable.setBounds(
                                0, 0,
                                drawable.minimumWidth, drawable.minimumHeight
                            )
                            requireView().findViewById<TextView>(R.id.home_camera_image_jigsaw)
                                .setCompoundDrawables(null, drawable, null, null)
                            requireView().findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility =
                                View.GONE
                        }
                        initCameraView()
                    } else {
                        checkAndRequestPermission1(0, true)
                    }

                }
            })

        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_jigsaw_return),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // The return button is only visible while jigsaw mode is on, so this flip
                    // always turns it off. The rest mirrors the off branch of the jigsaw button,
                    // without the permission check.
                    isJigsawed = !isJigsawed
                    photographTimes = 1
                    val drawable = resources.getDrawable(
                        R.mipmap.icon_home_camera_continuous,
                        null
                    )
                    drawable.setBounds(
                        0, 0,
                        drawable.minimumWidth, drawable.minimumHeight
                    )
                    requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                        .setCompoundDrawables(null, drawable, null, null)
                    requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                        ""
                    photographType = 0
                    val drawable1 = resources.getDrawable(
                        R.mipmap.icon_home_camera_jigsaw_uncheck_1,
                        null
                    )
                    drawable1.setBounds(
                        0, 0,
                        drawable1.minimumWidth, drawable1.minimumHeight
                    )
                    requireView().findViewById<TextView>(R.id.home_camera_image_jigsaw)
                        .setCompoundDrawables(null, drawable1, null, null)
                    requireView().findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility =
                        View.GONE
                    initCameraView()
                }
            })

        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_image_palaces),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // The popup opens anchored to the selector and pre-checks the current type.
                    if (jigsawPopup != null) {
                        jigsawPopup?.showPopupWindow(requireView().findViewById(R.id.home_camera_image_palaces))
                        jigsawPopup?.setDefaultCheck(photographType)
                    }
                }
            })


        // 拍照
        MDRxUtils.doubleClick2(
            requireView().findViewById(R.id.home_camera_image_take_picture),
            1000,
            object : MDRxUtils.OnEvent {
                // In single mode the shot is taken at once. In burst mode the state becomes 2, the
                // controls are hidden and the cancel button is shown while the preview stays
                // visible; the shots start only when the timer's onFinish runs. Without camera
                // permission this asks for it again.
                override fun onEventClick() {
                    if (RxPermissions(requireActivity()!!).isGranted(Manifest.permission.CAMERA)) {
                        if (photographTimes == 1) takePicture()
                        else {
                            currentViewState = 2
                            requireView().findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                                View.GONE

                            requireView().findViewById<ImageView>(R.id.home_camera_image_cancel).visibility =
                                View.VISIBLE
                            mTimer.startTimer()
                        }
                    } else {
                        checkAndRequestPermission1(0, true)
                    }

                }
            })

        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_image_cancel),
            object : MDRxUtils.OnEvent {
                // Stops the countdown and the burst coroutine. The result views are cleared at
                // once, and the controls and state come back after a short delay on the main
                // thread.
                override fun onEventClick() {
                    mTimer.cancel()
                    if (job != null) {
                        job?.cancel()
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        // 取消连拍，恢复连拍模式界面
                        cleanImageCache()
                        delay(500)
                        initContinuousModelView()
                        currentViewState = 0
                    }
                }
            })

        MDRxUtils.doubleClick2(
            requireView().findViewById(R.id.home_camera_image_continuous),
            500,
            object : MDRxUtils.OnEvent {
                // Needs both storage permissions, because burst shots are written to
                // outputDirectory. It cycles 1 to 5 to 10 to 1 and installs the timer listener
                // when entering 5 or 10. Any other value of photographTimes leaves everything
                // unchanged.
                override fun onEventClick() {
                    if (RxPermissions(requireActivity()!!).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        RxPermissions(requireActivity()!!).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                        when (photographTimes) {
                            1 -> {
                                photographTimes = 5
                                initCountDownTimerListener()
                                val drawable = resources.getDrawable(
                                    R.mipmap.icon_home_camera_continuous_5,
                                    null
                                )
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                                    .setCompoundDrawables(null, drawable, null, null)
                                requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                                    "5张连拍模式"
                            }
                            5 -> {
                                photographTimes = 10
                                initCountDownTimerListener()
                                val drawable = resources.getDrawable(
                                    R.mipmap.icon_home_camera_continuous_10,
                                    null
                                )
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                                    .setCompoundDrawables(null, drawable, null, null)
                                requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                                    "10张连拍模式"
                            }
                            10 -> {
                                photographTimes = 1
                                val drawable = resources.getDrawable(
                                    R.mipmap.icon_home_camera_continuous,
                                    null
                                )
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                                    .setCompoundDrawables(null, drawable, null, null)
                                requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                                    ""
                            }
                        }
                    } else {
                        checkAndRequestPermission2(0, true)
                    }

                }
            })

        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_tip_close),
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    // Closing the tip drops burst mode and goes back to a single shot.
                    photographTimes = 1
                    val drawable = resources.getDrawable(
                        R.mipmap.icon_home_camera_continuous,
                        null
                    )
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    requireView().findViewById<TextView>(R.id.home_camera_image_continuous)
                        .setCompoundDrawables(null, drawable, null, null)
                    requireView().findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                        ""
                }
            })


        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_image_return),
            object : MDRxUtils.OnEvent {
                // Drops the current result without saving and returns to the live preview.
                override fun onEventClick() {
                    cleanImageCache()
                    initHomeCameraView()
                }
            })
        MDRxUtils.doubleClick(
            requireView().findViewById(R.id.home_camera_image_upload),
            object : MDRxUtils.OnEvent {
                // Needs both storage permissions. A single shot saves the result ImageView; a
                // jigsaw type saves the container of all its cells, so the saved image is the
                // whole collage at its on-screen size.
                override fun onEventClick() {
                    if (RxPermissions(requireActivity()!!).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        RxPermissions(requireActivity()!!).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                        when (photographType) {
                            0 -> {
                                saveImage(savedUri, requireView().findViewById<ImageView>(R.id.home_camera_image_show))
                            }
                            1 -> saveImage(
                                savedUri,
                                cameraView?.findViewById<LinearLayout>(R.id.type_one_camera_image_all) as LinearLayout
                            )
                            2 -> saveImage(
                                savedUri,
                                cameraView?.findViewById<LinearLayout>(R.id.type_two_camera_image_all) as LinearLayout
                            )
                            3 -> saveImage(
                                savedUri,
                                cameraView?.findViewById<LinearLayout>(R.id.type_three_camera_image_all) as LinearLayout
                            )
                            4 -> saveImage(
                                savedUri,
                                cameraView?.findViewById<LinearLayout>(R.id.type_four_camera_image_all) as LinearLayout
                            )
                            5 -> saveImage(
                                savedUri,
                                cameraView?.findViewById<LinearLayout>(R.id.type_five_camera_image_all) as LinearLayout
                            )
                            6 -> saveImage(
                                savedUri,
                                cameraView?.findViewById<LinearLayout>(R.id.type_six_camera_image_all) as LinearLayout
                            )
                        }
                    } else {
                        checkAndRequestPermission2(0, true)
                    }

                }
            })

    }


    /**
     * Set to true by every permission request method.
     */
    var isOnclick = false
    /**
     * The Uri of the latest capture. Capture callbacks write it from cameraExecutor, and the
     * upload button passes it on.
     */
    var savedUri: Uri? = null
    var isbz = false
    var isTake = false


    override fun setLayoutResId() = R.layout.qt_activity_home_camera

    override fun initFData() {
    }


    /**
     * Takes one burst shot, with index currTimes out of photographTimes, straight into
     * outputDirectory under a millisecond name. The shots are issued 1 s apart, so the names do
     * not collide. The mirror metadata follows the same rule as takePicture. Every saved shot is
     * shown in the single-result view and broadcast to the media scanner. Only the shot whose
     * index is photographTimes - 1 restores the controls, whether it succeeds or fails.
     */
    internal fun takePictureAndSaveImage(currTimes: Int) {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata().apply {
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", false)
            }
        }

        // The result of mkdirs is not checked. A directory that is still missing shows up as a
        // capture error in onError.
        if (!File(outputDirectory).exists()) {
            File(outputDirectory).mkdirs()
        }
        val photoFile = File(
            outputDirectory,
            System.currentTimeMillis().toString() + ".png"
        )

        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(photoFile)
            .setMetadata(metadata)
            .build()

        imageCapture.takePicture(outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    exc.printStackTrace()
                    // A failed last shot still ends the burst and brings the controls back.
                    if (currTimes == photographTimes - 1) {
                        requireActivity().runOnUiThread {
                            cleanImageCache()
                            initContinuousModelView()
                            currentViewState = 0
                        }
                    }
                }

                // Runs on cameraExecutor. Only the view updates move to the main thread, so the
                // path lookup and the broadcast happen on the worker.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                    requireActivity().runOnUiThread {
                        requireView().findViewById<ImageView>(R.id.home_camera_image_show)
                            .setImageURI(savedUri)
                    }
                    val path = MDFileUtils.getPath(
                        requireActivity(),
                        savedUri
                    )

                    requireActivity().sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$path")
                        )
                    )
                    // 最后一张拍完后恢复连拍模式界面
                    if (currTimes == photographTimes - 1) {
                        requireActivity().runOnUiThread {
                            MDToastUtils.showShort("已保存到相册")
                            cleanImageCache()
                            initContinuousModelView()
                            currentViewState = 0
                        }
                    }
                }
            })
    }


    /**
     * Unbinding frees the camera while the fragment is paused. The flag tells onResume to rebind.
     */
    override fun onPause() {
        super.onPause()
        if(cameraProvider != null){
            isPauese = true
            cameraProvider?.unbindAll()
        }

    }

    override fun onResume() {
        super.onResume()
        if(isPauese){
            startCamera()
        }
    }

    /**
     * After shutdown the executor no longer accepts analysis or capture work. The display
     * listener, the countdown and the handler queue are released here as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens MDTakeCamBaseActivity with "type" set to pos. The isTake extra is always sent as true.
     */
    private fun toComin(pos: Int, isTake: Boolean) {
        val intent = Intent(
            requireActivity(),
            MDTakeCamBaseActivity::class.java
        )
        intent.putExtra("type", pos)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    /**
     * The host calls this on back. States 1 and 3 go back to the live preview. State 2 cancels the
     * countdown and the burst the same way the cancel button does. State 0 does nothing.
     */
    fun onBackPressed() {
        when (currentViewState) {
            1 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
            }
            2 -> {
                mTimer.cancel()
                if (job != null) {
                    job?.cancel()
                }
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    delay(500)
                    initContinuousModelView()
                }
                currentViewState = 0
            }
            3 -> {
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
            }
        }
    }


    /**
     * A feature whose unlock time in MMKV falls on today goes straight to the permission check.
     * Otherwise the effect dialog opens, and trying is offered only while the stored tryCount is
     * below 1. Count 0 allows one try, tryIt stores 1, and later calls offer no try. Confirming
     * passes isTake true, and trying passes false.
     */
    fun showPopup(type: Int) {
        val lastTime =
            MDMmkvUtil.getLong("home_func_unlock_" + type)
        val result =
            MDDateUtil.isToday(Date(lastTime))
        if (result) {
            checkAndRequestPermission(type, false)
            return
        }
        var count =
            MDSharedPreUtils.getInstance().getParam("tryCount", 0) as Int
        var isCanTry = count < 1

        wmUseSpecialEffectDialog = MDUseSpecialEffectDialog(
            requireActivity(),
            type,
            true,
            isCanTry
        )
        wmUseSpecialEffectDialog!!.setOnSelectButtonListener(
            object : MDUseSpecialEffectDialog.OnSelectQuitListener {

                override fun sure() {
                    checkAndRequestPermission(type, true)
                }

                override fun tryIt() {
                    count += 1
                    MDSharedPreUtils.getInstance()
                        .setParam("tryCount", count)
                    checkAndRequestPermission(type, false)
                }
            }
        )
        wmUseSpecialEffectDialog!!.show()
    }


    /**
     * The test compares against the back camera, so any other selector switches to the back
     * camera. startCamera then rebinds all use cases with the new lens.
     */
    fun toggleCamera(){
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }


    companion object {
        /** 分析帧（HomeCameraFragmentAnalyzer 转来）：只读旋转角度 */
        @JvmStatic
        fun analyzeFrame(image: ImageProxy) {
            image.imageInfo.rotationDegrees
        }
    }
}
