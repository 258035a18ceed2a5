/*
 * Lets the user preview a picture as it is or in one of five cartoon styles, then save the chosen
 * version. The image string from the intent is shown on screen. Tapping a style row sets imageType
 * and calls toCreateComicImage, which either reuses a cached bitmap or starts loadRxml. loadRxml
 * compresses the source file, base64-encodes it and sends it with the style's cartoon_type through
 * MDHSUtils, and loadFinish decodes the reply into the matching bitmap field on the UI thread. The
 * save button goes through toPictureComposition, which writes the original or the cached bitmap
 * for the current imageType and closes the screen.
 */
package com.xw.camera.mido.ui.huoshan.page

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.huoshan.MDHSCallBack
import com.xw.camera.mido.ui.huoshan.MDHSUtils
import com.xw.camera.mido.ui.huoshan.dialog.MDLoadingDialog
import com.xw.camera.mido.ui.huoshan.dialog.MDRXMHFailDialog
import com.xw.camera.mido.util.MDBase64Util
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import java.io.File
import imagecompress.engine.core.Commpressor
import imagecompress.engine.core.FileCallback
import com.bumptech.glide.Glide

class HSRxmhPictureHcActivity : MDBaseActivity() {


    var type: Int = 1

    /**
     * Source image string from the intent extra "imageUri". Glide loads it for display, and
     * toPictureComposition and loadRxml also pass it to MDFileUtils as a file path.
     */
    var iamgeUris: String? = null

    /**
     * Selected entry: 0 is the original picture and 1 to 5 are the cartoon styles. initSelect,
     * toCreateComicImage, loadRxml, loadFinish and toPictureComposition all branch on it, and a
     * value outside 0..5 matches no when branch in any of them.
     */
    var imageType = 0
    /**
     * Per-style cache of generated results for imageType 1 to 5. Each stays null until loadFinish
     * fills it, and a null value makes toCreateComicImage request the style again and savePicture
     * refuse to save.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null

    /**
     * Shows only the marker whose number equals imageType and hides the other five, so it has to
     * run again after every change of imageType.
     */
    private fun initSelect() {
        findViewById<View>(id.view_select_0).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_1).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_2).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_3).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_4).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_5).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }

    override fun initV(savedInstanceState: Bundle?) {
        val rl = findViewById<RelativeLayout>(id.rl)
        MDStatusBarUtil.setPaddingSmart(this, rl)

        type = intent.getIntExtra("type", 1)

        iamgeUris = intent?.getStringExtra("imageUri")
        // The same image goes into the large preview and into the thumbnail of the original row;
        // only the thumbnail gets a placeholder.
        Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(id.iv_picture))
        Glide.with(this).load(iamgeUris).placeholder(R.mipmap.camera_default_pic).into(findViewById<ImageView>(id.iv_yuantu))
        // The screen starts on the original, so the first marker is the visible one.
        imageType = 0
        initSelect()
        val tv_save = findViewById<TextView>(id.tv_save)
        // Saving acts on whichever entry is selected when the button is tapped.
        MDRxUtils.doubleClick(
            tv_save,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    toPictureComposition()
                }
            }
        )
        val iv_close = findViewById<ImageView>(id.iv_close)
        iv_close.setOnClickListener { finish() }
        // Each row sets imageType before calling toCreateComicImage, which reads it to decide what
        // to show. rl_yutu selects 0, the original, and the following rows select 1 to 5 in order.
        val rl_yutu = findViewById<RelativeLayout>(id.rl_yutu)
        MDRxUtils.doubleClick(
            rl_yutu,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 0
                    toCreateComicImage()
                }
            }
        )
        val rl_rmf = findViewById<RelativeLayout>(id.rl_rmf)
        MDRxUtils.doubleClick(
            rl_rmf,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 1
                    toCreateComicImage()
                }
            }
        )
        val rl_qtrmf = findViewById<RelativeLayout>(id.rl_qtrmf)
        MDRxUtils.doubleClick(
            rl_qtrmf,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 2
                    toCreateComicImage()
                }
            }
        )
        val rl_qtgmf = findViewById<RelativeLayout>(id.rl_qtgmf)
        MDRxUtils.doubleClick(
            rl_qtgmf,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 3
                    toCreateComicImage()
                }
            }
        )
        val rl_fgmh = findViewById<RelativeLayout>(id.rl_fgmh)
        MDRxUtils.doubleClick(
            rl_fgmh,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 4
                    toCreateComicImage()
                }
            }
        )
        val rl_mengm = findViewById<RelativeLayout>(id.rl_mengm)
        MDRxUtils.doubleClick(
            rl_mengm,
            object : MDRxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 5
                    toCreateComicImage()
                }
            }
        )
    }

    /**
     * Updates the markers for the new imageType and reloads the preview with an empty model before
     * toCreateComicImage chooses new content.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(id.iv_picture))
    }

    // Shows the cached result for the selected style, or requests it when not yet generated
    private fun toCreateComicImage() {
        resetui()
        // Example: picking rl_qtgmf sets imageType 3. On the first tap bitmap3 is null, so
        // loadRxml runs and the preview stays reset until the reply arrives. On later taps bitmap3
        // is shown at once with no request.
        when (imageType) {
            0 -> Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(id.iv_picture))
            1 -> if (bitmap1 == null) {
                loadRxml()
            } else {
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(id.iv_picture))
            }
            2 -> if (bitmap2 == null) {
                loadRxml()
            } else {
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(id.iv_picture))
            }
            3 -> if (bitmap3 == null) {
                loadRxml()
            } else {
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(id.iv_picture))
            }
            4 -> if (bitmap4 == null) {
                loadRxml()
            } else {
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(id.iv_picture))
            }
            5 -> if (bitmap5 == null) {
                loadRxml()
            } else {
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(id.iv_picture))
            }
        }
    }

    // Decodes the base64 result into the bitmap of the selected style and shows it
    fun loadFinish(base641: String) {
        // The style is read when the reply arrives, not when the request was made, so the result
        // goes into the slot of whatever entry is selected at that moment. With imageType 0 or any
        // value outside 1..5, the result is not stored.
        when (imageType) {
            2 -> {
                bitmap2 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(base641))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(id.iv_picture))
            }
            3 -> {
                bitmap3 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(base641))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(id.iv_picture))
            }
            4 -> {
                bitmap4 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(base641))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(id.iv_picture))
            }
            5 -> {
                bitmap5 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(base641))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(id.iv_picture))
            }
            1 -> {
                bitmap1 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(base641))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(id.iv_picture))
            }
        }
    }

    /**
     * Saves only a generated bitmap. A null bitmap means the style was never produced, so a
     * failure toast is shown and the screen stays open. On success the screen closes, and any
     * exception while saving is caught and reported with a toast.
     */
    private fun savePicture(resultBitmap: Bitmap? = null) {
        try {
            if (resultBitmap != null) {
                // The path returned by saveBitmap is the target of the scan broadcast below.
                val path = MDFileUtils.saveBitmap(resultBitmap, this@HSRxmhPictureHcActivity)
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, path)
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/commic")
                // saveBitmap has already put the picture into the media store; a scan request is
                // broadcast for the same file path.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)
                    )
                )
                MDToastUtils.showLong("保存完成")
                finish()
            } else {
                MDToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MDToastUtils.showLong("保存失败")
        }
    }

    /**
     * Created on the first call to loading() and reused by later requests; unLoading only
     * dismisses it.
     */
    private var yjLoadingDialog: MDLoadingDialog? = null


    /**
     * Entry 0 rereads the source file, because the original is never cached in a bitmap field.
     * Entries 1 to 5 pass their cached bitmap to savePicture, which does the null check.
     */
    private fun toPictureComposition() {
        when (imageType) {
            0 -> {
                // Like savePicture, the picture reaches the media store through saveBitmap, and a
                // media scan is broadcast.
                val path = MDFileUtils.saveBitmap(MDFileUtils.bytes2Bitmap(MDFileUtils.readFileByBytes(iamgeUris)),this@HSRxmhPictureHcActivity)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)
                    )
                )
                MDToastUtils.showLong("保存完成")
                finish()
            }
            1 -> savePicture(bitmap1)
            2 -> savePicture(bitmap2)
            3 -> savePicture(bitmap3)
            4 -> savePicture(bitmap4)
            5 -> savePicture(bitmap5)
        }
    }

    override fun initD() {}


    /**
     * Maps the selected imageType to the cartoon_type sent to MDHSUtils, then compresses, encodes
     * and sends the source file. Every callback result goes through runOnUiThread before it
     * touches dialogs or views.
     */
    fun loadRxml() {
        // The loading dialog opens before any check, so each exit below has to call unLoading to
        // close it.
        loading()

        var cartoon_type = ""
        when (imageType) {
            1 -> {
                cartoon_type = "jpcartoon_head"
            }
            2 -> {
                cartoon_type = "jpcartoon"
            }
            3 -> {
                cartoon_type = "hkcartoon"
            }
            4 -> {
                cartoon_type = "classic_cartoon"
            }
            5 -> {
                cartoon_type = "tccartoon"
            }
        }
        // imageType 0, or any value outside 1..5, leaves cartoon_type empty, so no request is sent
        // and the failure dialog appears. toCreateComicImage does not call this method for 0.
        if (cartoon_type.isEmpty()) {
            unLoading(false)
            return
        }
        val imagePath = iamgeUris
        val compressor = Commpressor.with(this, MDFileUtils.getFileByPath(imagePath))
        compressor.setMode(4)
        // The request uses the style chosen here even if imageType changes before compression
        // finishes; loadFinish instead reads imageType when the reply arrives.
        val chosenCartoonType = cartoon_type
        compressor.execute(object : FileCallback {
            override fun onError(e: Throwable) {
                runOnUiThread(Runnable {
                    unLoading(false)
                })
            }

            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                // file is nullable, and a null path is passed on to readFileByBytes unchanged.
                val base64 = MDBase64Util.encode(MDFileUtils.readFileByBytes(file?.absolutePath))
                MDHSUtils().loadHS(1, base64, "", chosenCartoonType, -1, "", object : MDHSCallBack {
                    // On success, unLoading(true) closes the dialog before loadFinish decodes and
                    // shows the result. On error only the dialog handling runs and no bitmap is
                    // stored, so the style is requested again the next time it is picked.
                    override fun finish(base641: String) {
                        runOnUiThread(Runnable {
                            unLoading(true)
                            loadFinish(base641)
                        })
                    }

                    override fun error() {
                        runOnUiThread(Runnable {
                            unLoading(false)
                        })
                    }
                })
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_rlmh
    }

    /**
     * Reuses one dialog instance and calls show() on every request, whether or not it was created
     * just now.
     */
    private fun loading() {

        if (yjLoadingDialog == null) {
            yjLoadingDialog = MDLoadingDialog(this)
            yjLoadingDialog?.show()
        } else yjLoadingDialog?.show()
    }

    /**
     * Failure paths pass false, and each one opens a new MDRXMHFailDialog. In both outcomes the
     * loading dialog is dismissed only if it exists and is showing.
     */
    fun unLoading(is_success: Boolean) {
        if (is_success == false) MDRXMHFailDialog(this).show()
        if (yjLoadingDialog != null) if (yjLoadingDialog?.isShowing()!!) yjLoadingDialog?.dismiss()

    }
}
