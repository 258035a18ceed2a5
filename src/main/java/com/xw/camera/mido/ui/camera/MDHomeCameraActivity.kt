/*
 * Runs a CameraX capture screen that binds preview, still capture and frame analysis to the
 * activity lifecycle. The user can take a single photo, fill a collage of 2 to 6 tiles, or shoot a
 * burst sized by photographTimes after a countdown, with an optional watermark view laid over the
 * preview whose text comes from a stored location. Shared fields drive every path: photographType
 * picks the layout, photographTimes picks single or burst, currentPhotographNumber tracks the next
 * tile, and currentViewState tells back navigation what is on screen. The preview's own layout
 * params object is kept in layoutParams and edited in place, so capture callbacks move the live
 * preview onto the next empty tile, while saving renders the on-screen result, with the mark drawn
 * over it, into the gallery. Startup in initV must size cameraSize, create the executor and
 * capture layoutParams before the posted permission request starts the camera.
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
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.ui.camera.preview.analyzer.base.HomeCameraActivityAnalyzer
import app.widget.utils.ViewUtils
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.camera.mido.R
import com.xw.camera.mido.app.MDMyApplication
import com.xw.camera.mido.dialog.MDMarkDialog
import com.xw.camera.mido.dialog.MDMarkLocationTipDialog
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.dialog.MDPopup
import com.xw.camera.mido.dialog.MDRequestLocationPermissionDialog
import com.xw.camera.mido.dialog.MDUseSpecialEffectDialog
import com.xw.camera.mido.model.MDCityBean
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.ui.crop.MDCommonUtil
import com.xw.camera.mido.util.MDDateUtils
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDLocationUtils
import com.xw.camera.mido.util.MDMediaScannerConnectionUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSPUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import countdown.timer.MDTimer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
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


/**
 * 拍照页：单拍、拼图、连拍、水印与定位
 */
class MDHomeCameraActivity : MDBaseHomeCameraActivity() {



    /**
     * The bottom sheet for picking a watermark is created on first use in toShuiyin and then
     * reused, so its selection listener is attached only once. requestLocation calls notifyData on
     * it through a safe call, which does nothing until the sheet has been opened at least once.
     */
    private var sheetDialogYJ: MDMarkDialog? = null
    /**
     * Built once in initPopWindow during startup. Its callback writes photographType and rebuilds
     * the tile layout, and the palaces button preselects the current type before showing it.
     */
    private var jigsawPopup: MDPopup? = null
    /**
     * Starts as the front camera (see init) and is flipped by toggleCamera. startCamera binds
     * whatever selector it holds, and both capture paths compare it with DEFAULT_BACK_CAMERA to
     * pick the default for the mirror preference.
     */
    lateinit var lensFacing: CameraSelector
    /**
     * Null until the provider future in startCamera completes and builds it, and each rebind
     * replaces it with a new use case. takePicture and takePictureAndSaveImage throw
     * IllegalStateException while it is still null.
     */
    private var imageCapture: ImageCapture? = null
    private var isbz: Boolean = false
    /**
     * Holds the URI of the most recent capture. Capture callbacks write it on cameraExecutor, and
     * Glide reads it on the main thread, so each tile or preview load uses whichever capture
     * finished last.
     */
    var savedUri: Uri? = null
    /**
     * A single-thread executor created in initV before the camera can start. It runs the frame
     * analyzer and every capture callback, which is why those callbacks move to the main thread
     * with runOnUiThread before touching views. onDestroy shuts it down.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Toggled by toPT and by the jigsaw return button. True means a collage layout (photographType
     * 1 to 6) is active; false means single shots, with the continuous button visible.
     */
    var isJigsawed: Boolean = false
    private var preview : Preview?=null
    private var wmPermissionsDialog: MDPermissionsTipDialog?=null
    var wmUseSpecialEffectDialog: MDUseSpecialEffectDialog?=null
    /**
     * Holds the preview view's own FrameLayout params, captured in initV. Because it is the same
     * instance the preview uses, initCameraView, cleanImageCache and the capture callbacks move
     * and resize the preview by editing its fields. refreshMark also hands this instance to the
     * mark container.
     */
    private var layoutParams: FrameLayout.LayoutParams?=null
    /**
     * Set only in onPause, and only after a provider exists. Nothing shown clears it, so once it
     * is set every later onResume rebinds the camera through startCamera.
     */
    private var isPauese: Boolean = false
    private var isTake: Boolean = false
    private var intentType = 1
    /**
     * Stays -1 until requestCameraPermission reads the preview's display id. While it is -1 the
     * display listener matches no display and leaves the capture rotation alone.
     */
    private var displayId = -1
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main looper. Other code reaches it through getHandler, and onDestroy removes every pending
     * callback and message.
     */
    private val handler = Handler()
    /**
     * The tile layout that initCameraView inflates for photographType 1 to 6 and adds to
     * home_camera_frame_show; it stays null until a collage type is first chosen. The lookups in
     * cleanImageCache cast with as ImageView, so they throw when this is null or lacks the tile
     * ids of the current type.
     */
    private var cameraView: View? = null
    /**
     * The coroutine launched when the burst countdown finishes; it is replaced each time a
     * countdown ends. The cancel button and onBackPressed cancel it to stop a pending burst.
     */
    private var job: Job? = null
    /**
     * Tells onBackPressed what is on screen: 0 is live capture, 1 a single photo under review, 2 a
     * countdown or burst in progress, and 3 a collage being filled or reviewed. takePicture and
     * the take-picture button set it.
     */
    private var currentViewState: Int = 0
    private var firstTime: Long = 0
    /**
     * Records the position argument of the latest permission result in the two
     * checkAndRequestPermission methods.
     */
    private var pos: Int = 1
    private var isOnclick: Boolean = false
    private var photographType: Int = 0
    /**
     * Shots per press. A value of 1 takes a single picture at once, while 5 or 10 run the
     * countdown and then a burst. toLp cycles it 1 to 5 to 10 to 1, and toPT, the jigsaw return
     * button and the tip close button reset it to 1.
     */
    internal var photographTimes: Int = 1
    /**
     * Zero-based index of the tile that the next capture fills in a collage. The capture callback
     * advances it and wraps it to 0 after the last tile; for type 2 it goes 0, 1, 2, 3 and back to
     * 0. cleanImageCache resets it to 0 for types 1 to 6.
     */
    private var currentPhotographNumber: Int = 0
    /**
     * The chosen watermark, or null when none is chosen. refreshMark writes the computed left and
     * top back into it, so a mark keeps its position when it is rebuilt, for example after a
     * location update.
     */
    internal var curMode: MDMarkMode? = null
    /**
     * The take-picture button starts it when photographTimes is above 1, and the cancel button
     * stops it. Its listener is attached by initCountDownTimerListener, which toLp calls when
     * switching to 5 or 10 shots.
     */
    private var mTimer: MDTimer = MDTimer(5000L, 1000L)

    /**
     * Resolved on first use in initV. The same instance registers the display listener there and
     * unregisters it in onDestroy.
     */
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Divides the longer side by the shorter one, so orientation does not matter, then picks the
     * nearer of 4:3 and 16:9. For 1080 by 2340 the ratio is about 2.167, which is 0.389 from 16:9
     * and 0.833 from 4:3, so the result is RATIO_16_9; 1080 by 1440 is exactly 4:3. Ties go to 4:3
     * because of the <= test. One zero side gives Infinity, and Infinity <= Infinity holds, so the
     * result is 4:3; two zero sides give NaN, every comparison fails, and 16:9 is returned.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val ratio = max(width, height).toDouble() / min(width, height)
        if (abs(ratio - RATIO_4_3_VALUE) <= abs(ratio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /**
     * Asks for the camera permission through RxPermissions. requestEach emits one result per
     * permission, so with the single entry in ss the lambda runs once. A grant starts the camera,
     * a denial that still allows a rationale opens dialog type 1, and any other denial, such as
     * one the user marked never to ask again, opens type 2. position and flag pass unchanged to
     * the dialog listener.
     */
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission1(position: Int, flag: Boolean) {
        isOnclick = true
        val permissionChecker = RxPermissions(this)

        permissionChecker.requestEach(*ss).subscribe {
            pos = position
            if (it.granted) {
                startCamera()
            } else {
                if(it.shouldShowRequestPermissionRationale) {
                    showPermissionDialog1(1, position, flag)
                } else {
                    showPermissionDialog1(2, position, flag)
                }
            }
        }
    }

    /**
     * Runs the same flow as checkAndRequestPermission1 for the two storage permissions in ss1,
     * using dialog variant 2. Because requestEach emits once per permission, the lambda can run
     * twice for one request: two grants call startCamera twice, and two denials open two dialogs,
     * each replacing wmPermissionsDialog.
     */
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission2(position: Int, flag: Boolean) {
        isOnclick = true
        RxPermissions(this).requestEach(*ss1).subscribe {
            pos = position
            if (it.granted) {
                startCamera()
            } else {
                if(it.shouldShowRequestPermissionRationale) {
                    showPermissionDialog2(1, position, flag)
                } else {
                    showPermissionDialog2(2, position, flag)
                }
            }
        }
    }

    /**
     * Runs from a post on the preview in initV, once the view is attached, because a view only has
     * a display while attached. It then enters the camera permission flow with position 0 and flag
     * true.
     */
    private fun requestCameraPermission() {
        // 记下预览所在的屏幕，旋转时按它更新拍照方向
        displayId = findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
        checkAndRequestPermission1(0, true)
    }

    /**
     * True only when none of the three location permissions is denied; hasPermissions stops at the
     * first denied one.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
    }

    /**
     * Lazy so that resources are ready when it is first read. Only takePictureAndSaveImage reads
     * it, and that method creates the directory when it does not exist yet.
     */
    private val outputDirectory by  lazy {
        "${ MDFileUtils.getRootPath().path}/" + resources.getString(com.umeng.umzid.R.string.app_name)
    }

    /**
     * Set when the provider future resolves in startCamera. onPause unbinds through it; while it
     * is null, onPause does nothing and isPauese stays unchanged.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Registered in initV with a null handler, so callbacks arrive on the main thread's looper.
     * Added and removed displays are ignored.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        // Only the display that shows the preview matters. Updating targetRotation makes later
        // captures carry the new orientation, while the preview and analysis use cases keep the
        // rotation they were built with until startCamera rebuilds them.
        override fun onDisplayChanged(displayId: Int) {
            val view = findViewById<PreviewView>(R.id.home_camera_previewView)
            if (null != view && displayId == this@MDHomeCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        }
    }

    /**
     * Both arrays are spread into requestEach by the two permission methods; ss1 asks for write
     * and read access to external storage together.
     */
    val ss = arrayOf(Manifest.permission.CAMERA)
    val ss1 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Serves both as the CameraX target resolution and as the on-screen pixel size in every layout
     * method. initV replaces the default with the screen width by 4/3 of it. A 1080 px wide screen
     * gives 1080 by 1439, because 1.3333333333 times 1080 is 1439.99999996 and toInt truncates.
     */
    var cameraSize = Size(1080, 1440)
    /**
     * Truncated ratios, used wherever a height is derived from the screen width. The proportion
     * button recomputes the same products and compares them with cameraSize.height, so these
     * values and those expressions must stay identical, or the cycle falls into its else branch.
     */
    var ratio4To3 = 1.3333333333
    var ratio16To9 = 1.7777777777

    companion object {
        /**
         * Exact ratios used only by aspectRatio; unlike ratio4To3 and ratio16To9 they are not
         * truncated.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3
        private const val RATIO_16_9_VALUE = 16.0 / 9

        /** 分析帧（HomeCameraActivityAnalyzer 转来）：只读旋转角度 */
        @JvmStatic
        fun analyzeFrame(image: ImageProxy) {
            image.imageInfo.rotationDegrees
        }
    }

    init {
        // Runs during construction, before initV, so startCamera finds the front camera on the
        // first bind.
        lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA
    }

    //删除图片缓存
    internal fun cleanImageCache() {
        // No file is touched. The method puts the current layout back into its first-shot state:
        // it shows the tile image views again, resets the tile counter for types 1 to 6, and moves
        // the preview back over the first tile through the shared layoutParams. With type 0 it
        // only shows the single image view.
        when (photographType) {
            0 -> {
                findViewById<ImageView>(R.id.home_camera_image_show).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
            }

            1 -> {
                // For type 1 the preview goes back to the top half; the apply blocks below set TOP
                // gravity and clear the top margin that the capture callback set to half the
                // height.
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }
            }

            2 -> {
                // For the 2 by 2 grid the preview returns to the top-left tile, matching the
                // TOP|START gravity it had before the first shot.
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_4) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.START or Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }

            }

            3 -> {
                // For the two-column layout, START gravity puts the preview back on the left
                // column.
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.START
                }
                layoutParams?.apply {
                    topMargin = 0
                }
            }

            4 -> {
                // For the three-row layout, TOP gravity and a zero margin put the preview back on
                // the first row.
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }
            }

            5 -> {
                // Type 5 also restores full width and half height and reassigns the params to the
                // preview. Its capture callback shrinks the preview to half width for the two
                // lower tiles, and this undoes that when a round is reset midway.
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }
                layoutParams?.apply {
                    width = cameraSize.width
                }
                layoutParams?.apply {
                    height = cameraSize.height / 2
                }
                findViewById<PreviewView>(R.id.home_camera_previewView).apply {
                    setLayoutParams(this@MDHomeCameraActivity.layoutParams)
                }
            }

            6 -> {
                // For six tiles in two columns, TOP|START puts the preview back on the top-left
                // tile.
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_4) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_5) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_6) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.START or Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }

            }
        }
    }

    // 这里需要 取出当前的 MarkMode 来
    private fun getMarkView(): View {
        // The place name stored by requestLocation. When it is null or empty, each layout that has
        // tv_location shows a fixed placeholder text instead.
        var locationCity = MDMmkvUtil.getString("location_city_aoiname")
        // Each type inflates its own layout with a null parent, so the XML root's layout
        // attributes are not applied; refreshMark gives the view new params. Types 6, 9 and 15
        // fill no text, type 7 shows the current month, and type 11 adds coordinates. A null mode
        // or an unknown type falls back to layout 1.
        when(curMode?.type) {
            1 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            2 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_2, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                var tv_content = mView.findViewById<TextView>(R.id.tv_content)
                // Type 2 also fills a caption that ends with the app_name string.
                tv_content.text = "铭记这一刻- -${getString(com.umeng.umzid.R.string.app_name)}"
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            3 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_3, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            4 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_4, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            5 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_5, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            6 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_6, null)
                return mView
            }
            7 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_7, null)
                var tv_month = mView.findViewById<TextView>(R.id.tv_month)
                tv_month.text = MDDateUtils.currentMonthUp()
                return mView
            }
            8 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_8, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            9 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_9, null)
                return mView
            }
            10 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_10, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            11 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_11, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                // requestLocation stored both values as strings. If either is missing, both fields
                // show "--", so a half-known position is never shown.
                var latitude = MDMmkvUtil.getString("location_city_latitude")
                var longitude = MDMmkvUtil.getString("location_city_longitude")
                if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                    mView.findViewById<TextView>(R.id.tv_latitude).text = "--"
                    mView.findViewById<TextView>(R.id.tv_longitude).text = "--"
                } else {
                    mView.findViewById<TextView>(R.id.tv_latitude).text = "${latitude}"
                    mView.findViewById<TextView>(R.id.tv_longitude).text = "${longitude}"
                }
                return mView
            }
            12 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_12, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            13 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_13, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            14 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_14, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            15 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_15, null)
                return mView
            }
            else -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
        }
    }

    // Screen height left below the top bar
    private fun getScreenHeight(): Int {
        // Subtracts the top bar's bottom edge from the display height that getMetrics reports:
        // 2340 px minus a bar ending at 200 px gives 2140. measure(0, 0) does not change bottom,
        // which only layout sets, so before the first layout pass bottom is 0 and the full height
        // is returned.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        findViewById<RelativeLayout>(com.xw.camera.mido.R.id.home_camera_top_all).measure(0, 0)
        return metrics.heightPixels - findViewById<RelativeLayout>(com.xw.camera.mido.R.id.home_camera_top_all).bottom
    }

    /**
     * Width in pixels from the same metrics; every cameraSize choice uses it as the width.
     */
    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * True only for PERMISSION_DENIED; hasPermissions uses it to stop early.
     */
    private fun isDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

    // Sizes the preview and the inflated tile layout for the selected photograph type
    private fun initCameraView() {
        // The single-shot image view is shown first in every branch, before any collage layout is
        // inflated over it.
        ViewUtils.setVisibility(findViewById<ImageView>(R.id.home_camera_image_show), View.VISIBLE)
        // Each collage type clears the container, inflates its tile layout and sizes the preview
        // to exactly one tile. With a 1080 by 1439 cameraSize, type 2 gives 540 by 719 tiles, type
        // 4 gives 1080 by 479, and type 6 gives 540 by 479. Values outside 0 to 6 leave the layout
        // as it is.
        when (photographType) {
            0 -> {
                // Removing the collage views leaves only the full-size image view; the preview and
                // that view both get the whole cameraSize.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                // Called after the preview params are sized, because refreshMark reads their width
                // and height to bound the mark.
                refreshMark()
                val imageResult = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                imageResult.width = cameraSize.width
                imageResult.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = imageResult
            }

            1 -> {
                // Two rows: the preview covers the top half, and each tile is full width by half
                // height.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_one_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
            }
            2 -> {
                // A 2 by 2 grid: the preview and the tiles are half width and half height.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_two_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_4)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            3 -> {
                // Two columns, each half width and full height.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_three_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
            }
            4 -> {
                // Three rows at full width and one third of the height; integer division drops the
                // remainder, so 1439 / 3 is 479.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_four_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
            }
            5 -> {
                // One full-width top tile and two half-width bottom tiles. The preview starts on
                // the top tile, and the capture callback shrinks it for the bottom two.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_five_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            6 -> {
                // Two columns by three rows, each tile half width by one third of the height.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_six_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_4)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_5)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_6)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
            }
        }
    }

    //连拍初始化View
    fun initContinuousModelView() {
        // Brings the live capture screen back after a burst: the countdown text and cancel button
        // are hidden, and the capture controls return. While burst mode is still on
        // (photographTimes above 1), only the burst tip is shown and the watermark controls are
        // left as they were. Otherwise the tip is hidden and the watermark controls and mark are
        // shown.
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
        // Replaces the listener each time it is called; toLp calls it on entering 5 or 10 shots.
        // onTick writes whole seconds by integer division, so 3500 ms left shows 3.
        mTimer!!.setListener(object : MDTimer.CountdownListener {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.home_camera_chronometer).setText((millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).setVisibility(View.GONE)
                // The shot runs on the main thread after the countdown. The Job is kept in job so
                // the pending shot can be cancelled. Continuous mode (photographTimes > 1) goes to
                // runCountdownPhotos; any other value takes one photo.
                job = CoroutineScope(Dispatchers.Main).launch {
                    if (photographTimes > 1) {
                        runCountdownPhotos()
                    } else {
                        //正常拍照倒计时结束后,拍照
                        takePicture()
                    }
                }
            }

            override fun onCancel() {}
        })
    }

    //CameraX 初始化View
    private fun initHomeCameraView() {
        // Runs 200 ms later on the main thread, in a scope not tied to the activity, so views the
        // caller hid just before are shown again after that delay. The watermark controls come
        // back only for type 0, so collage layouts keep them hidden.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.home_camera_left_all).setVisibility(View.VISIBLE)
            findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.VISIBLE)
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.VISIBLE)
                findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.VISIBLE)
            }
        }
    }

    //拼图弹窗
    private fun initPopWindow() {
        // The popup is built once. Its callback stores the chosen type, rebuilds the layout
        // through initCameraView and swaps the palaces button icon. setBounds is needed because
        // setCompoundDrawables draws with the drawable's current bounds rather than its intrinsic
        // size. A type outside 1 to 6 still changes photographType but leaves the icon unchanged.
        jigsawPopup = MDPopup(this)
        jigsawPopup!!.setCallBack(object : MDPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(type: Int) {
                photographType = type
                this@MDHomeCameraActivity.initCameraView()
                if (type == 1) {
                    val drawable: Drawable = getResources().getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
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
        /**
         * Queried only by requestLocation when locating fails while a network is available, to
         * pick which message to show.
         */
        private get() {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

    private fun refreshMark() {
        // Without a chosen mode nothing changes, so a removed mark stays removed until a new mode
        // is picked.
        if (curMode == null) return
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        // The preview's current size bounds the mark; it is read before the mark container takes
        // the same params.
        val cameraWidth: Int = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val cameraHeight: Int = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height

        // The container now holds the same params object the preview uses, so it shares the
        // preview's size and position, and later edits to layoutParams move both. The cast throws
        // if the preview's parent does not give FrameLayout params.
        findViewById<FrameLayout>(R.id.home_camera_mark).layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        val markView = getMarkView()
        // Measuring with 0, 0 means unspecified specs, so measuredHeight is the mark's natural
        // height, which keeps it inside the preview below.
        markView.measure(0, 0)
        val normalMargin = MDCommonUtil.dp2px(this, 20)
        // Types 9 and 13 span the full width without a left margin
        val margins =
            if (curMode?.type == 9 || curMode?.type == 13) ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(-1, -2))
            else ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(-2, -2))

        // A stored top is kept when the mark still fits below it; otherwise, or when top is -1,
        // the mark sits on the bottom edge. With a 1439 px preview and a 200 px mark the limit is
        // 1239: -1 gives 1239, 1300 is clamped to 1239, and 500 stays 500.
        val marginTop =
            if (curMode?.top != -1 && curMode!!.top <= cameraHeight - markView.measuredHeight) curMode!!.top
            else cameraHeight - markView.measuredHeight
        // A stored left other than -1 is kept as is. Otherwise types 9 and 13 start at 0 and every
        // other type at 20 dp.
        val marginLeft =
            if (curMode?.left != -1) curMode!!.left
            else if (curMode?.type == 9 || curMode?.type == 13) 0
            else normalMargin
        margins.topMargin = marginTop
        margins.leftMargin = marginLeft
        // Writing the result back makes the next refresh keep this position instead of recomputing
        // it.
        curMode!!.left = marginLeft
        curMode!!.top = marginTop
        markView.layoutParams = FrameLayout.LayoutParams(margins)
        // The listener receives the preview bounds read above, together with the activity.
        markView.setOnTouchListener(
            MDHomeCameraActivityRefreshMarkTouchListener(
                cameraWidth, cameraHeight, this
            )
        )
        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)
    }

    private fun requestLocation() {
        // A spinner replaces the location button until the callback arrives; onCity swaps them
        // back first, whatever the result.
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        MDLocationUtils
            .getInstance()
            .startLocation(object : MDLocationUtils.OnCityListener {
                override fun onCity(mdCityBean: MDCityBean) {
                    findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                    // Only state 1 is treated as success; any other state shows a message. A
                    // success stores "city·place", using the district when aoiName is null or
                    // empty, plus latitude and longitude as strings. getMarkView reads these keys,
                    // and refreshMark and notifyData then show them.
                    when (mdCityBean.state) {
                        1 -> {
                            if (mdCityBean.aoiName.isNullOrEmpty()) {
                                MDMmkvUtil.set(
                                    "location_city_aoiname",
                                    mdCityBean.city + "·" + mdCityBean.district
                                )
                            } else
                                MDMmkvUtil.set(
                                    "location_city_aoiname",
                                    mdCityBean.city + "·" + mdCityBean.aoiName
                                )
                            MDMmkvUtil.set(
                                "location_city_latitude", mdCityBean.latitude.toString()
                            )
                            MDMmkvUtil.set(
                                "location_city_longitude", mdCityBean.longitude.toString()
                            )
                            refreshMark()
                            sheetDialogYJ?.notifyData()
                        }

                        else -> {
                            // The message depends on two checks: with no network it asks the user
                            // to connect, with a network but no GPS it asks to turn on location,
                            // and with both it reports that locating failed.
                            if (isInternetAvailable()) {
                                if (isGps) {
                                    MDToastUtils.showLong("定位失败")
                                } else {
                                    MDToastUtils.showLong("请打开系统定位开关")
                                }
                            } else {
                                MDToastUtils.showLong("请连接网络")
                            }
                        }
                    }
                }
            })
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(context: Activity, folderName: String, bitmap: Bitmap) {
        // The display name is IMG_ plus the current time in milliseconds plus .jpg. MediaStore
        // places the file under DCIM and the given folder, through RELATIVE_PATH, which is only
        // available from Android Q on, hence the API annotation.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        //设置保存参数到ContentValues中
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/$folderName")
        //使用contentResolver插入到数据库,获取uri
        val contentResolver = context.contentResolver
        // The external volume is used when storage is mounted; otherwise the internal one is used.
        val uri =
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
        // A null insert returns quietly, so saveImage still reports success. An IOException while
        // writing is printed and rethrown into the catch in saveImage, which reports failure.
        val insertUri = contentResolver.insert(uri, values) ?: return

        var fos: OutputStream? = null
        try {
            fos = contentResolver.openOutputStream(insertUri)
            // Written as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Before Android Q, images go straight into DCIM/folderName, and the folder is created when
     * needed; if it cannot be created, nothing is written and no error is raised. createTempFile
     * adds a random part after IMG_, so names do not clash. The image is written as PNG, which
     * ignores the quality value, and the media scanner is told about the file so galleries list
     * it. Exceptions reach saveImage after finally closes the stream.
     */
    private fun saveBitmapBeforeAndroidQ(folderName: String, bitmap: Bitmap) {
        val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val appDir = File(baseDir.toString() + File.separator + folderName)

        if ((appDir.exists() && appDir.isDirectory) || appDir.mkdirs()) {
            var fos: OutputStream? = null
            try {
                val file = File.createTempFile("IMG_", ".png", appDir)
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos?.flush()
                MDMediaScannerConnectionUtils.refresh(applicationContext, file)
            } finally {
                fos?.close()
            }
        }
    }

    /**
     * Renders the given view into a bitmap of its own size, so the saved image is what is on
     * screen, not the captured file. When the mark is visible, it is drawn into a second bitmap of
     * the same size and painted at 0, 0, so only the part of the mark inside the view's area is
     * kept. On success the method shows a toast, resets the layout and returns to the capture
     * screen.
     */
    private fun saveImage(uri: Uri?, view: View? = null) {
        try {
            // If view is null, the zero-sized createBitmap throws, and the outer catch shows the
            // failure, so nothing is saved.
            var bitmap = Bitmap.createBitmap(
                view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888
            )
            var canvas = Canvas(bitmap)
            view?.draw(canvas)
            if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
                val bitmap1 = Bitmap.createBitmap(
                    view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888
                )
                val canvas1 = Canvas(bitmap1)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(canvas1)
                canvas.drawBitmap(bitmap1, 0f, 0f, null)
            }
            if (bitmap != null) {
                try {
                    val packageManager = packageManager
                    val applicationInfo =
                        packageManager.getApplicationInfo(packageName, 0)
                    var appName = packageManager.getApplicationLabel(applicationInfo) as String

                    // The branch follows the platform version: before Q a PNG is written to a DCIM
                    // folder, and from Q on a JPEG is inserted through MediaStore. The app label
                    // names the folder in both cases.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(appName, bitmap)
                    } else {
                        saveBitmapAndroidQ(this, appName, bitmap)
                    }

                    // Recycling the bitmap once it has been written frees its pixels right away.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Also reached when the inner NameNotFoundException was caught, so the toast and the
            // reset still happen in that case.
            MDToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        } catch (e: Exception) {
            e.printStackTrace()
            MDToastUtils.showShort("保存失败")
        }
    }

    private fun showLocationPermissionDialog() {
        // Confirm starts the location permission request, and cancel does nothing. The dialog is
        // shown with an empty tag.
        val locationDialog = MDRequestLocationPermissionDialog()
        locationDialog.onLocationDialogClickListener = object :
            MDRequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    requestPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    )

                }

                override fun onLocationDialogCancel() {

                }
            }
        locationDialog.show(
            supportFragmentManager, ""
        )

    }

    private fun showPermissionDialog1(type: Int, zxType: Int, boolean: Boolean) {
        // Variant 1 of the tip dialog covers the camera permission. The listener gets the denial
        // type (1 when a rationale is allowed, 2 otherwise), this activity, the position and the
        // flag. Each call creates a new dialog and replaces the previous reference.
        wmPermissionsDialog = MDPermissionsTipDialog(this, 1)
        wmPermissionsDialog?.setOnSelectButtonListener(MDHomeCameraActivityPermissionDialog1Listener(type, this, zxType, boolean))
        wmPermissionsDialog?.show()

    }

    private fun showPermissionDialog2(type: Int, zxType: Int, boolean: Boolean) {
        // Same as showPermissionDialog1, but with variant 2 for the storage permissions.
        wmPermissionsDialog = MDPermissionsTipDialog(this, 2)
        wmPermissionsDialog?.setOnSelectButtonListener(MDHomeCameraActivityPermissionDialog2Listener(type, this, zxType, boolean))
        wmPermissionsDialog?.show()

    }

    /**
     * Gets the process camera provider asynchronously. The listener runs on the main executor, so
     * the view reads and binding below happen on the main thread. An interrupted or failed future
     * returns silently and leaves no camera bound. Each call builds new preview, capture and
     * analysis use cases with cameraSize as the target resolution and the display's current
     * rotation; CameraX treats that resolution as a request and picks the nearest supported size.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@addListener
            } catch (e: ExecutionException) {
                return@addListener
            }
            val outMetrics = DisplayMetrics()
            findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(
                outMetrics
            )
            aspectRatio(outMetrics.widthPixels, outMetrics.heightPixels)
            val rotation =
                findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation
            val cameraProvider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // Capture uses maximum-quality mode with the flash off.
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(cameraSize)
                .build()
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()
            // The analyzer runs on cameraExecutor, the same single thread that delivers capture
            // callbacks, so a slow frame delays them.
            val imageAnalyzer = ImageAnalysis.Builder().setTargetResolution(cameraSize)
                .setTargetRotation(rotation).build().also {
                    it.setAnalyzer(cameraExecutor, HomeCameraActivityAnalyzer.INSTANCE)

                }
            // Unbinding first lets repeated calls (ratio change, lens switch, resume) replace the
            // old bindings instead of adding to them. A bind failure is only logged, and nothing
            // stays bound.
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(
                    this, lensFacing, preview, imageCapture, imageAnalyzer
                )
                // Attached only after binding succeeds; if bindToLifecycle throws, this line is
                // skipped and the preview shows no frames.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 拍摄图片
     */
    private fun takePicture() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // 设置 Metadata
        val metadata = ImageCapture.Metadata().apply {
            // 按镜像设置决定是否水平翻转，后置摄像头与其他摄像头的默认值不同
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                // With no stored camera_mirror value, the back camera reads true, so
                // isReversedHorizontal is false and the photo is not flipped.
                isReversedHorizontal =
                    !MDSPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                // The front camera reads false by default, so isReversedHorizontal is true and the
                // photo is flipped. A stored value overrides both defaults.
                isReversedHorizontal =
                    !MDSPUtils.getInstance().getBoolean("camera_mirror", false)
            }

        }

        // 时间戳格式，用于文件名
        val sfd = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")

        // Writes each capture to a new file in the app's external cache directory, named by the
        // timestamp. When that directory is null or not a directory, the method returns without
        // capturing and without any message. After the file is saved, the callback updates the UI
        // by photographType: type 0 switches to a review screen, and types 1 to 6 load the shot
        // into the current tile and move the preview onto the next one.
        var mDir: String
        getExternalCacheDir()?.let {
            if (it.exists() && it.isDirectory) {
                mDir = it.absolutePath
                val pathName = (mDir + String.format(
                    "/%s.jpg",
                    sfd.format(System.currentTimeMillis())
                ))
                val file = File(pathName)
                // createNewFile returns false for an existing file, but exists() still holds, so
                // the capture goes ahead and writes over it.
                file.createNewFile()
                if (file.exists()) {
                    //执行拍照
                    val outputFileOptions: ImageCapture.OutputFileOptions =
                        ImageCapture.OutputFileOptions.Builder(file)
                            .setMetadata(metadata)
                            .build()

                    imageCapture.takePicture(
                        outputFileOptions,
                        cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            // A failed capture is only printed, and the UI stays on the capture
                            // screen.
                            override fun onError(exception: ImageCaptureException) {
                                exception.printStackTrace()
                            }

                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                // Falls back to the file's own URI when the result carries none.
                                savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)

                                // The callback runs on cameraExecutor, so every view change is
                                // posted to the main thread.
                                runOnUiThread {
                                    //隐藏基础拍摄界面的
                                    findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                        View.GONE

                                    when (photographType) {
                                        0 -> {
                                            // State 1 makes onBackPressed reset the review before
                                            // finishing. The preview and capture controls are
                                            // hidden, and the complete bar with the return and
                                            // upload buttons is shown.
                                            currentViewState = 1
                                            //直接显示预览拍摄到的图片
                                            Glide.with(this@MDHomeCameraActivity)
                                                .load(savedUri)
                                                .into(findViewById<ImageView>(R.id.home_camera_image_show))
                                            //隐藏相机顶部栏
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            //隐藏切换摄像头和拍照按钮
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            //隐藏水印栏
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE

                                            //显示完成预览状态的软件底部栏
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                        }
                                        1 -> {
                                            // Two rows: the first shot fills the top tile, and the
                                            // preview moves down by half the height, which is a
                                            // topMargin of 719 for 1439. The second shot fills the
                                            // bottom tile, hides the preview and controls, shows
                                            // upload, and restores TOP gravity with margin 0 for
                                            // the next round.
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width
                                            layoutParams?.height = cameraSize.height / 2

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //两张照片预览界面显示
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            } else if (currentPhotographNumber == 1) {
                                                currentPhotographNumber = 0
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                //隐藏预览视图
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                //显示上传
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.VISIBLE
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                        2 -> {
                                            // 2 by 2 grid: after shot 1 the preview moves
                                            // top-right (TOP|END), after shot 2 bottom-left
                                            // (half-height margin, START), and after shot 3
                                            // bottom-right (END). Shot 4 fills the last tile, ends
                                            // the round and puts the preview back top-left with
                                            // margin 0.
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width / 2
                                            layoutParams?.height = cameraSize.height / 2

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.TOP or Gravity.END
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第2张照片
                                            else if (currentPhotographNumber == 1) {
                                                currentPhotographNumber = 2
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第3张照片
                                            else if (currentPhotographNumber == 2) {
                                                currentPhotographNumber = 3
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_3) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第4张照片
                                            else if (currentPhotographNumber == 3) {

                                                currentPhotographNumber = 0
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_4) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE

                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                //隐藏预览视图
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                //显示上传
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.VISIBLE
                                                layoutParams?.gravity = Gravity.TOP or Gravity.START
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        3 -> {
                                            // Two columns: after shot 1 the preview moves to the
                                            // right column with END gravity. Shot 2 fills the
                                            // right tile, ends the round and returns the preview
                                            // to START.
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width / 2
                                            layoutParams?.height = cameraSize.height

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.END


                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第2张照片
                                            else if (currentPhotographNumber == 1) {
                                                currentPhotographNumber = 0

                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE

                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                //隐藏预览视图
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                //显示上传
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.VISIBLE
                                                layoutParams?.gravity = Gravity.START
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        4 -> {
                                            // Three rows: after shot 1 the top margin becomes one
                                            // third of the height, and after shot 2 two thirds
                                            // with START gravity, which is 479 and then 958 for
                                            // 1439. Shot 3 ends the round and resets to TOP with
                                            // margin 0.
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width
                                            layoutParams?.height = cameraSize.height / 3

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第2张照片
                                            else if (currentPhotographNumber == 1) {
                                                currentPhotographNumber = 2
                                                layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                                layoutParams?.gravity = Gravity.START
                                            }
                                            //第3张照片
                                            else if (currentPhotographNumber == 2) {
                                                currentPhotographNumber = 0
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_3) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE

                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                //隐藏预览视图
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                //显示上传
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.VISIBLE
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        5 -> {
                                            // There is no shared resize in this branch, because
                                            // the preview size depends on which shot this is.
                                            currentViewState = 3

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                //改变预览视图的拍照位置
                                                layoutParams?.width = cameraSize.width / 2
                                                // After the first shot the preview shrinks to half
                                                // width and half height and moves bottom-left, which
                                                // is 540 by 719 with a 719 margin for 1080 by 1439.
                                                // The params are reassigned so the new size is
                                                // applied.
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.START
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第2张照片
                                            else if (currentPhotographNumber == 1) {
                                                //改变预览视图的拍照位置
                                                layoutParams?.width = cameraSize.width / 2
                                                // Second shot: the same size, moved to the
                                                // bottom-right with END gravity.
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 2
                                                layoutParams?.gravity = Gravity.END
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第3张照片
                                            else if (currentPhotographNumber == 2) {
                                                // The third shot ends the round and restores full
                                                // width and half height at the top, reassigning the
                                                // params so the preview regains the size
                                                // initCameraView gave it.
                                                currentPhotographNumber = 0
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_3) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE

                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                //隐藏预览视图
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                //显示上传
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.VISIBLE
                                                //恢复预览视图的位置和大小
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                                                    layoutParams
                                            }

                                        }
                                        6 -> {
                                            // Six tiles in two columns. The preview moves
                                            // top-right, then middle-left at a one-third margin,
                                            // middle-right, bottom-left at two thirds, and
                                            // bottom-right. The sixth shot ends the round and
                                            // resets to top-left with margin 0.
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width / 2
                                            layoutParams?.height = cameraSize.height / 3

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.TOP or Gravity.END
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第2张照片
                                            else if (currentPhotographNumber == 1) {
                                                currentPhotographNumber = 2
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第3张照片
                                            else if (currentPhotographNumber == 2) {
                                                currentPhotographNumber = 3
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_3) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第4张照片
                                            else if (currentPhotographNumber == 3) {
                                                currentPhotographNumber = 4
                                                layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_4) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            //第5张照片
                                            else if (currentPhotographNumber == 4) {
                                                currentPhotographNumber = 5
                                                layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_5) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            }
                                            else if (currentPhotographNumber == 5) {

                                                currentPhotographNumber = 0
                                                Glide.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_6) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE

                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                //隐藏预览视图
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                //显示上传
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.VISIBLE
                                                layoutParams?.gravity = Gravity.TOP or Gravity.START
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        else -> {

                                        }
                                    }
                                }
                            }
                        })

                }
            }
        }
    }

    /**
     * Captures one frame of a burst. currTimes is zero-based, and the frame whose currTimes equals
     * photographTimes - 1 ends the burst; for 5 shots that is currTimes 4. The file goes to
     * outputDirectory, named by the current milliseconds with a .png extension, using the same
     * mirror defaults as takePicture. Both callbacks run on cameraExecutor.
     */
    internal fun takePictureAndSaveImage(currTimes: Int) {

        //获取ImageCapture
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        //配置Metadata
        //根据前后置摄像头配置不同的镜像设置
        val metadata = ImageCapture.Metadata()
        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", false)
        }

        //创建文件保存目录
        val outputDir = File(outputDirectory)
        // Creates the folder and any missing parents on first use.
        if (!outputDir.exists()) {
            File(outputDirectory).mkdirs()
        }

        //创建输出文件
        val photoFile = File(
            outputDirectory,
            System.currentTimeMillis().toString() + ".png"
        )

        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()

        imageCapture.takePicture(
            outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {

                // A failed last shot skips the toast but still ends the burst with the view reset.
                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                    if (currTimes == photographTimes - 1) {
                        runOnUiThread { resetCaptureState(this@MDHomeCameraActivity) }
                    }
                }


                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {

                    // Both a local and the field are set. The UI lambda below reads the field, so
                    // it shows whichever capture finished last.
                    val savedUri = outputFileResults.savedUri ?: Uri.fromFile(photoFile)
                    this@MDHomeCameraActivity.savedUri = savedUri

                    runOnUiThread {
                        // INVISIBLE keeps the preview's space in the layout while the frame is
                        // shown in the image view.
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        Glide.with(this@MDHomeCameraActivity)
                            .load(this@MDHomeCameraActivity.savedUri)
                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }

                    // The path resolved from the URI is announced in a media scanner broadcast so
                    // the frame appears in galleries.
                    val filePath = MDFileUtils.getPath(
                        this@MDHomeCameraActivity,
                        this@MDHomeCameraActivity.savedUri
                    )
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$filePath")
                        )
                    )

                    // Only the last frame resets the tiles, shows the saved toast and restores the
                    // capture screen; earlier frames leave their image on screen.
                    if (currTimes == photographTimes - 1) {
                        runOnUiThread {
                            cleanImageCache()
                            MDToastUtils.showShort("已保存到相册")
                            initContinuousModelView()
                        }
                    }

                }

            })
    }

    private fun toDownload() {
        // Both storage permissions must be granted; otherwise the storage request flow starts and
        // nothing is saved. Type 0 snapshots the single image view, and types 1 to 6 the whole
        // tile container of the inflated layout, where !! throws if cameraView is null or lacks
        // that container. Any other type saves nothing.
        if (RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {

            when (photographType) {
                0 ->
                    saveImage(
                        savedUri,
                        findViewById<View>(com.wx.camera.mido.R.id.home_camera_image_show)
                    )

                1 ->
                    saveImage(
                        savedUri,
                        cameraView?.findViewById<LinearLayout>(com.wx.camera.mido.R.id.type_one_camera_image_all)!!
                    )

                2 ->
                    saveImage(
                        savedUri,
                        cameraView?.findViewById<LinearLayout>(com.wx.camera.mido.R.id.type_two_camera_image_all)!!
                    )

                3 ->
                    saveImage(
                        savedUri,
                        cameraView?.findViewById<LinearLayout>(com.wx.camera.mido.R.id.type_three_camera_image_all)!!
                    )

                4 ->
                    saveImage(
                        savedUri,
                        cameraView?.findViewById<LinearLayout>(com.wx.camera.mido.R.id.type_four_camera_image_all)!!
                    )

                5 ->
                    saveImage(
                        savedUri,
                        cameraView?.findViewById<LinearLayout>(com.wx.camera.mido.R.id.type_five_camera_image_all)!!
                    )

                6 ->
                    saveImage(
                        savedUri,
                        cameraView?.findViewById<LinearLayout>(com.wx.camera.mido.R.id.type_six_camera_image_all)!!
                    )

            }
        } else {
            checkAndRequestPermission2(0, true)
        }
    }

    private fun toLocation() {
        // Location is only fetched while a watermark is chosen and its container is visible;
        // otherwise MDMarkLocationTipDialog is shown instead.
        if (curMode != null && findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
            if (checkPermission()) {
                requestLocation()
            } else {
                // requestPermission sets the is_request_location flag after the first request.
                // Once the flag is set, a missing permission opens dialog variant 3 instead of
                // asking again, and its confirm opens the app settings through
                // MDPermissionUtil.GoToSetting.
                if (MDMmkvUtil.getBoolean("is_request_location")) {
                    wmPermissionsDialog = MDPermissionsTipDialog(this@MDHomeCameraActivity, 3)
                    wmPermissionsDialog!!.setOnSelectButtonListener(object : MDPermissionsTipDialog.OnSelectQuitListener {
                        override fun sure() {
                            MDPermissionUtil.GoToSetting(this@MDHomeCameraActivity)
                        }
                    })
                    wmPermissionsDialog!!.show()
                } else {
                    requestPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    )
                }
            }
        } else {
            MDMarkLocationTipDialog(this@MDHomeCameraActivity).show()
        }
    }

    private fun toLp() {
        // Cycles photographTimes 1, 5, 10 and back to 1; any other value is left unchanged.
        // Entering 5 or 10 attaches the countdown listener, swaps the button icon, shows the burst
        // tip and hides the watermark controls and mark; returning to 1 undoes that. Both storage
        // permissions are required, or the storage request flow starts instead.
        if (RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {

            when (photographTimes) {
                1 -> {
                    photographTimes = 5
                    initCountDownTimerListener()
                    @SuppressLint("UseCompatLoadingForDrawables") val drawableBottom =
                        resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_continuous_5, null)
                    drawableBottom.setBounds(0, 0, drawableBottom.minimumWidth, drawableBottom.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawableBottom,
                        null,
                        null
                    )
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"

                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                }

                5 -> {
                    photographTimes = 10
                    initCountDownTimerListener()
                    @SuppressLint("UseCompatLoadingForDrawables") val drawableBottom =
                        resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_continuous_10, null)
                    drawableBottom.setBounds(0, 0, drawableBottom.minimumWidth, drawableBottom.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawableBottom,
                        null,
                        null
                    )
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"

                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                }

                10 -> {
                    photographTimes = 1
                    @SuppressLint("UseCompatLoadingForDrawables") val drawableBottom =
                        resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_continuous, null)
                    drawableBottom.setBounds(0, 0, drawableBottom.minimumWidth, drawableBottom.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawableBottom,
                        null,
                        null
                    )
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                }

            }
        } else {
            checkAndRequestPermission2(0, true)
        }
    }

    private fun toPT() {
        // Needs the camera permission. Each press flips between collage and single mode and always
        // resets the burst setting to 1. Entering collage selects type 1, hides the continuous
        // button and the watermark, and shows the palaces and return buttons; leaving selects type
        // 0 and restores them. initCameraView then rebuilds the layout for the new type.
        if (RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {

            isJigsawed = !isJigsawed
            photographTimes = 1
            @SuppressLint("UseCompatLoadingForDrawables") val drawableBottom1 =
                resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_continuous, null)
            drawableBottom1.setBounds(0, 0, drawableBottom1.minimumWidth, drawableBottom1.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                null,
                drawableBottom1,
                null,
                null
            )
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

            if (isJigsawed) {
                photographType = 1

                @SuppressLint("UseCompatLoadingForDrawables") val drawableTop =
                    resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_check_1, null)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                    null,
                    drawableTop,
                    null,
                    null
                )

                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE

                @SuppressLint("UseCompatLoadingForDrawables") val drawableTop2 =
                    resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                    null,
                    drawableTop2,
                    null,
                    null
                )
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            } else {
                photographType = 0

                @SuppressLint("UseCompatLoadingForDrawables") val drawableTop =
                    resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                    null,
                    drawableTop,
                    null,
                    null
                )

                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }

            initCameraView()
        } else {
            checkAndRequestPermission1(0, true)
        }
    }

    private fun toShuiyin() {
        // The sheet and its listener are created only once. Choosing a mode stores it and rebuilds
        // the mark. Removing one clears curMode and the mark views, so refreshMark returns early
        // until another mode is chosen.
        if (sheetDialogYJ == null) {
            sheetDialogYJ = MDMarkDialog(this@MDHomeCameraActivity)
            sheetDialogYJ?.setOnSelectModeListener(object : MDMarkDialog.OnSelectModeListener {
                override fun onselectMode(mode: MDMarkMode) {
                    curMode = mode
                    refreshMark()
                }

                override fun onRemoveMode() {
                    curMode = null
                    findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
                }
            })
        }
        if (sheetDialogYJ != null) {
            sheetDialogYJ!!.show()
        }
    }

    /**
     * Exposes the main-thread handler created with the activity; onDestroy removes anything posted
     * to it.
     */
    fun getHandler(): Handler {
        return handler
    }

    fun getIsbz(): Boolean {
        return isbz
    }

    /**
     * Returns `false` as soon as one of [permissions] is denied, otherwise `true`.
     *
     * @param permissions permissions
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        // With no arguments the loop never runs and the result is true.
        for (permission in permissions) {
            if (isDenied(permission)) {
                return false
            }
        }
        return true
    }

    /**
     * The order here matters. cameraSize is computed from the screen width before any layout uses
     * it, the executor exists before startCamera can run, the display listener is registered, and
     * the permission request is posted so it runs after the preview is attached. layoutParams must
     * be captured before initCameraView, whose safe calls on it would otherwise do nothing. The
     * click handlers are wired last.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        // The two extras default to false and 1 when they are absent.
        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)
        cameraSize = Size(getScreenWidth(), (ratio4To3 * getScreenWidth()).toInt())
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            requestCameraPermission()
        }
        Thread {
        }.start()

        // init pop window
        initPopWindow()

        // Captures the preview's own params instance; everything that later repositions the
        // preview edits this object.
        layoutParams =
           findViewById<PreviewView>(R.id.home_camera_previewView).getLayoutParams() as FrameLayout.LayoutParams
        initCameraView()

        // Click event of each operation under the Camera interface
        initV()
    }

    private fun initV() {
        // Each control is wired through MDRxUtils. Camera buttons check the camera permission when
        // clicked and start the camera permission flow when it is missing.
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
                    // Cycles the preview size by matching the current height, and the first match
                    // wins. A 4:3 height becomes square, a height equal to the width becomes 16:9,
                    // a 16:9 height becomes the width by getScreenHeight, and anything else
                    // returns to 4:3. For a 1080 px width the heights run 1439, 1080, 1919, the
                    // full height, then back to 1439, labelled 1:1, 9:16, full and 3:4. The camera
                    // is then rebound and the layout rebuilt for the new size.
                    if (RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                        when (cameraSize!!.height) {
                            (ratio4To3 * getScreenWidth()).toInt() -> {
                                /*1:1*/
                                cameraSize = Size(getScreenWidth(), getScreenWidth())
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "1:1"
                            }
                            getScreenWidth() -> {
                                /*9:16*/
                                cameraSize = Size(getScreenWidth(), (ratio16To9 * getScreenWidth()).toInt())
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "9:16"
                            }
                            (ratio16To9 * getScreenWidth()).toInt() -> {
                                /*full*/
                                cameraSize = Size(getScreenWidth(), getScreenHeight())
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "full"
                            }
                            else -> {
                                /*3:4*/
                                cameraSize = Size(getScreenWidth(), (ratio4To3 * getScreenWidth()).toInt())
                                findViewById<TextView>(R.id.home_camera_image_proportion).text =
                                    "3:4"
                            }
                        }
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
                    // Requires the camera permission; toggleCamera rebinds with the other lens.
                    if (RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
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
                    // Returns from collage mode to single-shot mode. Unlike toPT it skips the
                    // permission check and flips isJigsawed rather than setting it to false, so it
                    // relies on the return button being visible only in collage mode, which toPT
                    // ensures.
                    isJigsawed = !isJigsawed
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
                        // Shows the popup anchored to the palaces button and preselects the
                        // current photographType.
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
                    // Needs the camera permission. The single-shot setting captures at once. A
                    // burst setting enters state 2, hides every control except the cancel button
                    // and starts the countdown, whose onFinish continues the burst.
                    if (RxPermissions(this@MDHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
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
                    // Stops the countdown and cancels the pending burst job, then resets the
                    // screen on the main thread.
                    mTimer.stopTimer()
                    if (job != null) {
                        job?.cancel()
                    }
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
                    // Closing the burst tip returns to single-shot mode and brings back the
                    // watermark controls and mark.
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
                    // Drops the reviewed result and returns to the live capture screen.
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

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_home_camera
    }

    override fun initD() {}

    override fun onBackPressed() {
        // Every branch finishes the activity. Review states 1 and 3 reset the layout first. State
        // 2 also stops the countdown and cancels the burst job, then launches a main-thread
        // coroutine that resets the tiles and restores the burst view 500 ms later. Any other
        // state just finishes.
        when(currentViewState){
            1 ->{
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
                finish()
            }
            2 ->{
                mTimer.cancel()
                if (job !=null ){
                    job?.cancel()
                }

                // Clear the cache, then rebuild the continuous mode view after a short delay
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    delay(500)
                    initContinuousModelView()
                }
                currentViewState = 0
                finish()
            }
            3 ->{
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
                finish()
            }
            else ->{
                finish()
            }
        }


    }

    override fun onDestroy() {
        // After the super call, the executor stops accepting new tasks while already queued ones
        // still run. The display listener and timer are released, and pending handler messages are
        // removed.
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        // Unbinding releases the camera while the activity is in the background; the flag tells
        // onResume to bind again.
        super.onPause()
        if (cameraProvider != null){
            isPauese=true
            cameraProvider!!.unbindAll()
        }

    }

    override fun onResume() {
        super.onResume()
        // Rebinds only after an earlier pause unbound the camera; the first start comes from the
        // permission flow instead.
        if (isPauese){
            startCamera()
        }
    }

    /**
     * Requests the coarse, fine and extra-commands location permissions. requestEach emits once
     * per permission, so the lambda can run up to three times: each run sets is_request_location,
     * and each granted result calls requestLocation.
     */
    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions : String) {
        RxPermissions(this)
            .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            .subscribe { permission ->
                MDMmkvUtil.set("is_request_location",true)
                when {
                    permission.granted -> requestLocation()
                    permission.shouldShowRequestPermissionRationale -> {
                    }
                    else -> {

                    }
                }
            }
    }

    fun toggleCamera(){
        // Any selector other than the back camera switches to the back camera, and anything else
        // to the front; the camera is then rebound through startCamera.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }

    fun isInternetAvailable(): Boolean {
        // Uses the application context. From Android M on, it checks the active network's
        // transports for Wi-Fi, cellular or Ethernet; before M, it checks the active network type
        // for Wi-Fi or mobile. A missing manager, no active network or any other transport gives
        // false.
        val manager = MDMyApplication.CONTEXT
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager == null) return false
            val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                ) {
                    return true
                }
            }
        } else {
            if (manager == null) return false
            val activeNetworkInfo = manager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
            }
        }
        return false
    }

}
