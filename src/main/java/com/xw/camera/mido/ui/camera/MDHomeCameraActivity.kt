package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import com.xw.camera.mido.dialog.MDMarkDialog
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.dialog.MDPopup
import com.xw.camera.mido.dialog.MDUseSpecialEffectDialog
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.util.MDFileUtils
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import u3042u3081u3081u3081u3057u3055u3042u3055.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057;

import u3055u3042u3081u3055u3081u3081u3042.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3042u3042u3057u3081u3042u3081u3042u3055u3042;
import u3055u3057u3042u3081u3057u3081u3081.u3055u3081u3055u3081u3042u3081u3057u3055u3057.u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057.u3055u3081u3057u3055u3055u3081u3081;

class MDHomeCameraActivity : MDBaseHomeCameraActivity() {


    private var sheetDialogYJ: MDMarkDialog? = null
    private var jigsawPopup: MDPopup? = null
    lateinit var lensFacing: CameraSelector
    private var imageCapture: ImageCapture? = null
    private var isbz: Boolean = false
    lateinit private var savedUri: Uri
    lateinit var cameraExecutor: ExecutorService
    var isJigsawed: Boolean = false
    private var preview : Preview?=null
    private var wmPermissionsDialog: MDPermissionsTipDialog?=null
    var wmUseSpecialEffectDialog: MDUseSpecialEffectDialog?=null
    private var layoutParams: FrameLayout.LayoutParams?=null
    private var isPauese: Boolean = false
    private var isTake: Boolean = false
    private var intentType = 1
    /**
     * -1 matches no real display id, so the listener does nothing until this is assigned.
     */
    private var displayId = -1
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val handler = Handler()
    private lateinit var cameraView: View
    private var job: u3042u3042u3057u3081u3042u3081u3042u3055u3042?=null
    private var currentViewState: Int = 0
    private var firstTime: Long = 0
    private var pos: Int = 1
    private var isOnclick: Boolean = false
    private var photographType: Int = 0
    private var photographTimes: Int = 1
    private var currentPhotographNumber: Int = 0
    private var curMode: MDMarkMode?=null
    private var mTimer: u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057 =
            u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057(5000L, 1000L)

    /**
     * Lazy, because getSystemService needs the context that the activity receives after
     * construction.
     */
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Picks whichever of 4:3 or 16:9 is closer to the longer side divided by the shorter, so
     * orientation does not matter. For example, 1080x1440 gives 1.333, which returns RATIO_4_3. A
     * tie also returns RATIO_4_3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val ratio = max(width, height).toDouble() / min(width, height)
        if (abs(ratio - RATIO_4_3_VALUE) <= abs(ratio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission1(position: Int, flag: Boolean) {
        isOnclick = true
        val permissionChecker = u3055u3081u3057u3055u3055u3081u3081(this)

        permissionChecker.しあしさし(*ss).めししささ {
            // The position is stored before the result is checked, so both the camera start and
            // the dialogs see the latest request.
            pos = position
            if (it.さめしささめめ) {
                startCamera()
            } else {
                if(it.めしめし) {
                    showPermissionDialog1(1, position, flag)
                } else {
                    showPermissionDialog1(2, position, flag)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(position: Int, flag: Boolean) {
        isOnclick = true
        u3055u3081u3057u3055u3055u3081u3081(this).しあしさし(*ss1).めししささ {
            pos = position
            if (it.さめしささめめ) {
                startCamera()
            } else {
                if(it.めしめし) {
                    showPermissionDialog2(1, position, flag)
                } else {
                    showPermissionDialog2(2, position, flag)
                }
            }
        }
    }

    private fun checkPermission(): Boolean {
        return hasPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
    }

    /**
     * Lazy, so resources are read only on first use, once the activity has a context.
     */
    private val outputDirectory by  lazy {
        "${ MDFileUtils.getRootPath().path}/" + resources.getString(com.umeng.umzid.R.string.app_name)
    }

    private var cameraProvider: ProcessCameraProvider? = null

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        override fun onDisplayChanged(displayId: Int) {
            val view = findViewById<PreviewView>(R.id.home_camera_previewView)
            // Rotation updates apply only to the display this activity recorded. Changes on other
            // displays are ignored, and nothing happens while imageCapture is null.
            if (null != view && displayId == this@MDHomeCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        }
    }

    val ss = arrayOf(Manifest.permission.CAMERA)
    val ss1 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * 1080x1440 is 3:4, which aspectRatio maps to RATIO_4_3.
     */
    var cameraSize = Size(1080, 1440)
    /**
     * These literals approximate RATIO_4_3_VALUE and RATIO_16_9_VALUE, which are exact divisions.
     */
    var num = 1.3333333333
    var num2 = 1.7777777777

    companion object {
        private const val RATIO_4_3_VALUE = 4.0 / 3
        private const val RATIO_16_9_VALUE = 16.0 / 9
    }

    /**
     * This runs at construction, so the front camera is the default before any lifecycle callback.
     */
    init {
        lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA
    }
}
