package com.xw.camera.mido.ui.camera

import android.net.Uri
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.util.MDSPUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

import image.loader.api.ImageLoader

/**
 * Camera screen that captures into the external cache directory and places each result into a
 * single view or a grid of slots, moving the preview onto the next empty slot between shots.
 */
open class MDHomeCameraActivity : MDBaseHomeCameraActivity() {


    /**
     * Starts at 0. A type-0 shot sets it to 1, and any shot of types 1–6 sets it to 3, even while
     * more slots remain empty.
     */
    var currentViewState = 0
    var photographType: Int = 0

    /**
     * Compared by equality with DEFAULT_BACK_CAMERA only to choose the default of the mirror
     * preference. Any other selector counts as a non-back lens.
     */
    var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var imageCapture: ImageCapture? = null
    var cameraView: View? = null
    /**
     * Index of the next empty slot in the current grid. Each shot fills slot n+1 and advances it,
     * and the last slot of a type resets it to 0. It must be 0 whenever photographType changes: an
     * index left over from a bigger grid, such as 4 or 5 from type 6, matches no branch in a
     * smaller type, and that shot only resizes the preview.
     */
    var currentPhotographNumber = 0
    /**
     * lateinit: it must be initialised before the first capture. It is the executor the capture
     * callbacks run on.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * FrameLayout params for the preview position. Each shot mutates this object in place, and
     * only type 5 assigns it back to the preview view.
     */
    var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * The pixel size every cell size and margin is derived from. At its initial 0x0, every
     * computed width, height and topMargin is 0.
     */
    var cameraSize: Size = Size(0, 0)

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
                // With no saved "camera_mirror" value, the back camera reads true, and the
                // inversion makes isReversedHorizontal false, so its file is saved as captured.
                // The stored flag is inverted before use, so a true preference means no horizontal
                // flip.
                isReversedHorizontal =
                    !MDSPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                // Every lens other than DEFAULT_BACK_CAMERA reads a default of false here, so with
                // the preference unset its file is saved flipped horizontally.
                isReversedHorizontal =
                    !MDSPUtils.getInstance().getBoolean("camera_mirror", false)
            }

        }

        // 时间戳格式，用于文件名
        val sfd = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")

        // The shot is written to a file in the external cache directory. If that directory cannot
        // be used, nothing is captured and nothing is reported.
        var mDir: String
        // getExternalCacheDir() can return null when shared storage is unavailable. In that case,
        // or when the path is not an existing directory, no capture starts, and neither callback
        // nor any other feedback reaches the UI.
        getExternalCacheDir()?.let {
            if (it.exists() && it.isDirectory) {
                mDir = it.absolutePath
                // Milliseconds in the name keep two shots taken within the same second from
                // sharing a path. The name follows the pattern yyyy-MM-dd-HH-mm-ss-SSS.jpg.
                val pathName = (mDir + String.format(
                    "/%s.jpg",
                    sfd.format(System.currentTimeMillis())
                ))
                val file = File(pathName)
                // createNewFile() returns false when the file already exists, so the exists()
                // check below passes both for a new empty file and for one already on disk. An
                // IOException thrown here leaves takePicture uncaught.
                file.createNewFile()
                if (file.exists()) {
                    //执行拍照
                    val outputFileOptions: ImageCapture.OutputFileOptions =
                        ImageCapture.OutputFileOptions.Builder(file)
                            .setMetadata(metadata)
                            .build()

                    // The result callbacks run on cameraExecutor, not on the main thread, so every
                    // view change in onImageSaved goes through runOnUiThread. cameraExecutor is
                    // lateinit and must be set before this call, or it throws.
                    imageCapture.takePicture(
                        outputFileOptions,
                        cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            override fun onError(exception: ImageCaptureException) {
                                // A failed capture is only logged. currentPhotographNumber,
                                // currentViewState and every view stay as they were, so the next
                                // shot fills the same slot again.
                                exception.printStackTrace()
                            }

                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                // The result's savedUri can be null. Falling back to the File's
                                // Uri keeps savedUri non-null for the image loads below. It is
                                // written on the executor thread and read later inside the UI
                                // runnable.
                                savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)

                                // The left panel is hidden before the when, so it stays hidden for
                                // every photographType, including values no branch matches.
                                runOnUiThread {
                                    //隐藏基础拍摄界面的
                                    findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                        View.GONE

                                    // photographType picks the layout. Going by the cell sizes set
                                    // below: 0 is a single photo, 1 two stacked halves, 2 a 2x2
                                    // grid, 3 two halves side by side, 4 three stacked thirds, 5
                                    // one full-width half above two quarters, and 6 a 2x3 grid.
                                    // Any other value leaves only the left panel hidden.
                                    when (photographType) {
                                        0 -> {
                                            // This is the single-photo result state. Multi-photo
                                            // types use 3 instead. This branch never changes
                                            // currentPhotographNumber, layoutParams or
                                            // home_camera_mark.
                                            currentViewState = 1
                                            //直接显示预览拍摄到的图片
                                            ImageLoader.with(this@MDHomeCameraActivity)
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
                                            // The single-photo result hides take-picture and both
                                            // bars but leaves home_camera_mark as it was, unlike
                                            // the last shot of the grid types.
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
                                            // The completion bar becomes visible as soon as the
                                            // single photo is saved.
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                        }
                                        1 -> {
                                            // Grid types enter state 3 on the first shot, not only
                                            // when the grid is complete.
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width
                                            // Example with a 1080x1920 cameraSize: each half is
                                            // 1080x960.
                                            layoutParams?.height = cameraSize.height / 2

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            // For the grid types the return control appears from
                                            // the first shot on, while upload waits for the last
                                            // slot.
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //两张照片预览界面显示
                                            if (currentPhotographNumber == 0) {
                                                // The second and last slot of this type follows. It
                                                // resets the counter to 0.
                                                currentPhotographNumber = 1
                                                // Moves the preview down by one half, for example
                                                // 960, so the second shot is framed where the second
                                                // photo will sit.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                // cameraView must be non-null and contain this slot
                                                // id. Otherwise the cast of null to ImageView throws
                                                // on the UI thread. The same rule holds for every
                                                // grid slot below.
                                                ImageLoader.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_1) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //显示切换摄像头
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.VISIBLE
                                                // Upload stays hidden until the last slot is filled.
                                                // Take-picture and switch are left visible, so the
                                                // next slot can be shot, possibly with the other
                                                // lens.
                                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                    View.GONE
                                            } else if (currentPhotographNumber == 1) {
                                                currentPhotographNumber = 0
                                                ImageLoader.with(this@MDHomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_2) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                    View.GONE
                                                //隐藏切换摄像头和水印栏
                                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                    View.GONE
                                                // After the last slot, take-picture, switch, both
                                                // bars, home_camera_mark and the preview are hidden,
                                                // so only the filled grid and the upload and return
                                                // controls remain.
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
                                                // Only gravity and topMargin are reset here. Width
                                                // and height keep this type's cell size until the
                                                // next shot sets them again.
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                        2 -> {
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
                                                // 2x2 example with a 1080x1920 cameraSize: each cell
                                                // is 540x960. After the first shot, the preview
                                                // moves to the top-right cell.
                                                layoutParams?.gravity = Gravity.TOP or Gravity.END
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // After the second shot, topMargin 960 with START
                                                // puts the preview in the bottom-left cell.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                // With START alone there is no vertical gravity bit,
                                                // so FrameLayout places the child at the top plus
                                                // topMargin. The row therefore comes from topMargin
                                                // only.
                                                layoutParams?.gravity = Gravity.START
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // After the third shot, the preview moves to the
                                                // bottom-right cell, keeping topMargin at one half.
                                                layoutParams?.gravity = Gravity.END
                                                ImageLoader.with(this@MDHomeCameraActivity)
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

                                                // Last of four slots: the counter goes back to 0 for
                                                // the next set.
                                                currentPhotographNumber = 0
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Back to the top-left cell with no margin for the
                                                // next set. Width and height keep the cell size.
                                                layoutParams?.gravity = Gravity.TOP or Gravity.START
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        3 -> {
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width / 2
                                            // Example with a 1080x1920 cameraSize: each column is
                                            // 540x1920.
                                            layoutParams?.height = cameraSize.height

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                // After the first shot, the preview moves to the
                                                // right column.
                                                layoutParams?.gravity = Gravity.END


                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Last of two slots: the counter goes back to 0.
                                                currentPhotographNumber = 0

                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Back to the left column for the next set.
                                                layoutParams?.gravity = Gravity.START
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        4 -> {
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width
                                            // Example with a 1080x1920 cameraSize: each row is
                                            // 1080x640.
                                            layoutParams?.height = cameraSize.height / 3

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                // After the first shot, the preview moves to the
                                                // second row, for example at topMargin 640.
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // h/3*2 is twice the truncated row height, so the
                                                // third row starts exactly where the second ends.
                                                // Example with h = 2000: 666 * 2 = 1332, whereas h *
                                                // 2 / 3 would give 1333 and leave a one-pixel gap.
                                                layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // START carries no vertical bit, so the row still
                                                // comes from topMargin alone.
                                                layoutParams?.gravity = Gravity.START
                                            }
                                            //第3张照片
                                            else if (currentPhotographNumber == 2) {
                                                // Last of three slots: the counter goes back to 0.
                                                currentPhotographNumber = 0
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Back to the top row with no margin. The size stays
                                                // one third of the height.
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }

                                        }
                                        // No size is set at the start of this case. The first slot
                                        // is shot at whatever size the preview already has, and
                                        // the last shot of a set restores full width and half
                                        // height at the top for the next set.
                                        5 -> {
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
                                                layoutParams?.height = cameraSize.height / 2
                                                // This is the only layout that hands layoutParams
                                                // back to the preview view inside the callback. The
                                                // size is written before this assignment, but
                                                // gravity and topMargin are written after it, so
                                                // those two reach the view only through the same
                                                // params object, with no second assignment.
                                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.START
                                                // Example with a 1080x1920 cameraSize: the preview
                                                // becomes 540x960 and moves to the bottom-left cell
                                                // at topMargin 960.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 2
                                                // The preview moves to the bottom-right cell at the
                                                // same topMargin, for example 960.
                                                layoutParams?.gravity = Gravity.END
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Last of three slots: the counter goes back to 0,
                                                // and the preview size is restored below.
                                                currentPhotographNumber = 0
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // The preview goes back to full width and half
                                                // height at the top, for example 1080x960 for a
                                                // 1080x1920 cameraSize. The params are then
                                                // reassigned so the restored size reaches the view.
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                                                    layoutParams
                                            }

                                        }
                                        6 -> {
                                            currentViewState = 3
                                            //改变预览视图的拍照位置
                                            layoutParams?.width = cameraSize.width / 2
                                            // Example with a 1080x1920 cameraSize: each cell is
                                            // 540x640.
                                            layoutParams?.height = cameraSize.height / 3

                                            //显示完成预览状态的软件底部栏
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                                View.VISIBLE

                                            //第1张照片
                                            if (currentPhotographNumber == 0) {
                                                currentPhotographNumber = 1
                                                // After the first shot, the preview moves to the
                                                // top-right cell.
                                                layoutParams?.gravity = Gravity.TOP or Gravity.END
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Second row, left cell, for example at topMargin
                                                // 640.
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.START
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Second row, right cell.
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.END
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Third row, left cell, for example at topMargin
                                                // 1280.
                                                layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.START
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Third row, right cell.
                                                layoutParams?.topMargin = cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.END
                                                ImageLoader.with(this@MDHomeCameraActivity)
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

                                                // Last of six slots: the counter goes back to 0.
                                                currentPhotographNumber = 0
                                                ImageLoader.with(this@MDHomeCameraActivity)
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
                                                // Back to the top-left cell with no margin for the
                                                // next set.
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
}
