package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import com.xw.camera.mido.dialog.MDMarkDialog
import com.xw.camera.mido.dialog.MDMarkLocationTipDialog
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDPermissionUtil
import com.xw.camera.mido.util.MDSPUtils
import com.xw.camera.mido.util.MDToastUtils
import lib.image.core.ImageLoader
import lib.permission.core.ImageRequestBuilder
import java.io.File
import java.util.concurrent.ExecutorService

class MDHomeCameraActivity : MDBaseHomeCameraActivity() {

    /**
     * This is lateinit, so takePicture fails with an exception if it is used before it is
     * assigned.
     */
    private lateinit var cameraExecutor: ExecutorService  //拍照线程池

    private var imageCapture: ImageCapture? = null

    private var savedUri: Uri? = null

    private var sheetDialogYJ: MDMarkDialog? = null

    private var wmPermissionsDialog: MDPermissionsTipDialog? = null

    private var lensFacing: CameraSelector? = null

    private var cameraView: View? = null

    private var photographType = 0 //拍摄图片类型

    private var isJigsawed = false //拼接

    private var isbz = false

    /**
     * This handler is bound to the main looper and is exposed through getHandler.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * currTimes is the position of this shot in a burst of photographTimes shots. imageCapture and
     * cameraExecutor must both be set before this is called.
     */
    private fun takePictureAndSaveImage(currTimes: Int) {

        //获取ImageCapture
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        //配置Metadata
        //根据前后置摄像头配置不同的镜像设置
        val metadata = ImageCapture.Metadata()
        // The stored "camera_mirror" flag is inverted into isReversedHorizontal, and its default
        // depends on the lens. With no stored value, the back camera reads true and saves
        // unflipped, while the front camera reads false and saves flipped.
        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal = !MDSPUtils.getInstance().getBoolean("camera_mirror", false)
        }

        //创建文件保存目录
        val outputDir = File(getOutputDirectory())
        if (!outputDir.exists()) {
            File(getOutputDirectory()).mkdirs()
        }

        //创建输出文件
        val photoFile = File(
            getOutputDirectory(),
            System.currentTimeMillis().toString() + ".png"
        )

        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()

        // The callbacks run on cameraExecutor, not on the main thread, which is why every view
        // change below goes through runOnUiThread.
        imageCapture.takePicture(
            outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {

                // Failures are only logged. The end-of-burst step runs only from onImageSaved, so
                // a failed last shot skips the toast and the view reset.
                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                }


                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {

                    // savedUri can be null for file-based output, so the code falls back to a file
                    // URI built from photoFile.
                    val savedUri = outputFileResults.savedUri ?: Uri.fromFile(photoFile)
                    setSavedUri(savedUri)

                    // After each saved shot, the live preview is hidden and the captured image is
                    // shown in its place.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        ImageLoader.with(this@MDHomeCameraActivity)
                            .load(getSavedUri())
                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }

                    val filePath = MDFileUtils.getPath(
                        this@MDHomeCameraActivity,
                        getSavedUri()
                    )
                    // Sends a media-scanner broadcast for the saved path so the gallery lists the
                    // new photo.
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$filePath")
                        )
                    )

                    // currTimes is a zero-based index within the burst, so only the last shot
                    // finishes the burst. For example, with photographTimes = 5 the shots are
                    // 0..4, and only index 4 shows the toast, clears the cache and resets the
                    // view.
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
        // Saving and changing the burst size both require write and read storage permission.
        // Without it, the permission request flow runs instead.
        if (ImageRequestBuilder(this@MDHomeCameraActivity).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && ImageRequestBuilder(this@MDHomeCameraActivity).hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {

            // photographType picks which view is saved. 0 is the single image view, and 1 to 6 are
            // layouts inside cameraView. Any value outside 0..6 saves nothing.
            when (photographType) {
                0 ->
                    saveImage(
                        savedUri,
                        findViewById<View>(com.wx.camera.mido.R.id.home_camera_image_show)
                    )

                // The !! throws if cameraView is null or lacks this layout, so cameraView must
                // already be inflated for the current type.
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

    private var curMode: MDMarkMode? = null

    private fun toLocation() {
        // Location is requested only when a mark mode is chosen and the mark container is visible.
        // Otherwise the location tip dialog is shown instead.
        if (curMode != null && findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
            if (checkPermission()) {
                requestLocation()
            } else {
                // When "is_request_location" is set, the user is sent to the settings page instead
                // of getting the system permission request again.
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

    /**
     * Starts at 0, which toLp does not match, so it must be set to 1, 5 or 10 elsewhere before
     * cycling works.
     */
    private var photographTimes = 0

    private fun toLp() {
        if (ImageRequestBuilder(this@MDHomeCameraActivity).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && ImageRequestBuilder(this@MDHomeCameraActivity).hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {

            // Each tap cycles the burst size 1 → 5 → 10 → 1. Any other value, such as the initial
            // 0, matches no branch and changes nothing. The burst modes hide the watermark and
            // location rows and the mark container, and going back to 1 shows them again.
            when (photographTimes) {
                1 -> {
                    photographTimes = 5
                    initCountDownTimerListener()
                    @SuppressLint("UseCompatLoadingForDrawables") val drawableBottom =
                        resources.getDrawable(com.wx.camera.mido.R.mipmap.icon_home_camera_continuous_5, null)
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set to the drawable's minimum size first.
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
        if (ImageRequestBuilder(this@MDHomeCameraActivity).hasPermission(Manifest.permission.CAMERA)) {

            // Toggling jigsaw always resets the burst size to 1 and hides the continuous button,
            // so jigsaw and burst are never active together.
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

            // This runs after photographType is updated, so the camera view is rebuilt for the new
            // type.
            initCameraView()
        } else {
            checkAndRequestPermission1(0, true)
        }
    }

    private fun toShuiyin() {
        // The dialog is created once and reused, so its listener is attached only on first
        // creation.
        if (sheetDialogYJ == null) {
            sheetDialogYJ = MDMarkDialog(this@MDHomeCameraActivity)
            sheetDialogYJ?.setOnSelectModeListener(object : MDMarkDialog.OnSelectModeListener {
                override fun onselectMode(mode: MDMarkMode) {
                    curMode = mode
                    refreshMark()
                }

                // Clearing curMode makes toLocation show the tip dialog until a new mode is
                // chosen.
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

    fun getHandler(): Handler {
        return handler
    }

    fun getIsbz(): Boolean {
        return isbz
    }

}
