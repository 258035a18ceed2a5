/*
 * Shows a picture passed in by intent and offers six tabs: tab 0 is the original, and tabs 1 to 5
 * each fetch a processed version. A tab click stores its index in imageType, then
 * toCreateComicImage either shows the cached bitmap for that tab or calls loadRxml. loadRxml
 * compresses the source file, Base64-encodes it and sends it to MDHSUtils.loadHS with a per-tab
 * code. The result is decoded into the bitmap slot for the current imageType. Saving goes through
 * AdGate.runWithAd, then writes the current tab's image to a file and triggers a media scan.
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
import com.actionrunner.core.common.helper.AdGate
import com.bumptech.glide.Glide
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
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import imagecompress.engine.core.FileCallback
import imagecompress.engine.core.Commpressor
import java.io.File

class BbfxActivity : MDBaseActivity() {

    /**
     * Read from the "type" intent extra, defaulting to 1, and passed unchanged as the first
     * argument to loadHS.
     */
    private var homeDisplayType = 1
    /**
     * Index of the selected tab, from 0 to 5. Most methods branch on it, and 0 means the original
     * picture.
     */
    private var imageType = 0
    /**
     * Per-tab caches for tabs 1 to 5. A null slot means that tab has no result yet, so the next
     * click on it starts a request.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    /**
     * Holds the source image reference. It is loaded by Glide for display and also handed to
     * MDFileUtils as a file path for reading and compression.
     */
    private var imageUris: String? = null
    /**
     * Created on the first loading() call and then reused, so unLoading can dismiss the same
     * instance.
     */
    private var yjLoadingDialog: MDLoadingDialog? = null
    override fun initD() {
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_bbfx;
    }

    override fun initV(savedInstanceState: Bundle?) {
        val relativeLayout = findViewById<RelativeLayout>(id.rl_picture_bbfx_all);
        MDStatusBarUtil.setPaddingSmart(this, relativeLayout)
        val intent = intent
        // Without an intent, the defaults stay: type 1 and a null image reference.
        if (intent != null) {
            homeDisplayType = intent.getIntExtra("type", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        // Fills the large preview and the small thumbnail of the original tab. Only the thumbnail
        // gets a placeholder.
        Glide.with(this)
            .load(imageUris)
            .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
        Glide.with(this)
            .load(imageUris)
            .placeholder(R.mipmap.camera_default_pic)
            .into(findViewById<ImageView>(id.iv_picture_bbfx_yuantu));
        // Starts on the original tab so the indicator matches the preview that was just loaded.
        imageType = 0
        initSelect()
        val imageViewSave = findViewById<TextView>(id.tv_picture_bbfx_save)
        MDRxUtils.doubleClick(imageViewSave, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // Saving runs inside the AdGate.runWithAd callback, not directly on click.
                AdGate.runWithAd(this@BbfxActivity){
                    toPictureComposition()
                }
            }
        })
        // Closing finishes the activity without saving anything.
        val imageViewClose = findViewById<ImageView>(id.iv_picture_bbfx_close)
        imageViewClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val relativeLayoutYuantu = findViewById<RelativeLayout>(id.rl_picture_bbfx_yuantu)
        MDRxUtils.doubleClick(relativeLayoutYuantu, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // Each tab handler writes imageType before calling toCreateComicImage, because
                // that method and everything after it read the new value.
                imageType = 0
                toCreateComicImage()
            }
        })
        val relativeLayoutLiuhai = findViewById<RelativeLayout>(id.rl_picture_bbfx_liuhai)
        MDRxUtils.doubleClick(relativeLayoutLiuhai, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 1
                toCreateComicImage()
            }
        })
        val relativeLayoutChangfa = findViewById<RelativeLayout>(id.rl_picture_bbfx_changfa)
        MDRxUtils.doubleClick(relativeLayoutChangfa, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 2
                toCreateComicImage()
            }
        })
        val relativeLayoutLiuchang = findViewById<RelativeLayout>(id.rl_picture_bbfx_liuchang)
        MDRxUtils.doubleClick(relativeLayoutLiuchang, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 3
                toCreateComicImage()
            }
        })
        val relativeLayoutZengfa = findViewById<RelativeLayout>(id.rl_picture_bbfx_zengfa)
        MDRxUtils.doubleClick(relativeLayoutZengfa, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 4
                toCreateComicImage()
            }
        })
        val relativeLayoutZhifa = findViewById<RelativeLayout>(id.rl_picture_bbfx_zhifa)
        MDRxUtils.doubleClick(relativeLayoutZhifa, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 5
                toCreateComicImage()
            }
        })
    }

    /**
     * Shows exactly one selection indicator, the one matching imageType. A value outside 0 to 5
     * hides all six.
     */
    private fun initSelect() {
        findViewById<View>(id.view_select_0).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_1).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_2).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_3).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_4).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(id.view_select_5).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }

    /**
     * Called from the loadHS callback on the UI thread. The Base64 result is decoded into a bitmap
     * and stored in the slot chosen by imageType at the moment the result arrives, then displayed.
     * For example, with imageType 3 it fills bitmap3. For imageType 0 nothing happens.
     */
    fun loadFinish(result: String?) {
        when (imageType) {
            1 -> {
                bitmap1 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(result))
                Glide.with(this)
                    .load(bitmap1)
                    .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
            }
            2 -> {
                bitmap2 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(result))
                Glide.with(this)
                    .load(bitmap2)
                    .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
            }
            3 -> {
                bitmap3 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(result))
                Glide.with(this)
                    .load(bitmap3)
                    .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
            }
            4 -> {
                bitmap4 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(result))
                Glide.with(this)
                    .load(bitmap4)
                    .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
            }
            5 -> {
                bitmap5 = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(result))
                Glide.with(this)
                    .load(bitmap5)
                    .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
            }
        }
    }

    /**
     * Shows the shared loading dialog, creating and caching it on the first call.
     */
    private fun loading() {
        var progressDialog = yjLoadingDialog
        if (progressDialog == null) {
            progressDialog = MDLoadingDialog(this)
            yjLoadingDialog = progressDialog
            progressDialog.show()
        } else {
            progressDialog.show()
        }
    }

    /**
     * Updates the tab indicators and clears the preview by loading an empty string, before
     * toCreateComicImage decides what to show.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
    }

    /**
     * Used for tabs 1 to 5. A null bitmap means that tab never received a result, so a
     * "composition failed, please retry" toast is shown instead.
     */
    private fun savePicture(mBitmap: Bitmap? = null) {
        try {
            if (mBitmap != null) {
                val filePath = MDFileUtils.saveBitmap(mBitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                values.put(
                    MediaStore.Images.Media.MIME_TYPE,
                    "image/commic"
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$filePath")
                    )
                )
                // Keeps a list of saved paths under "templates", with the newest path put first.
                // When the stored list is empty, a fresh list holding only this path is written.
                var data = MDSharedPreUtils.getInstance().getDataList<String>("templates")
                if (data.size > 0) {
                    data.add(0, filePath!!)
                } else {
                    data = ArrayList<String>()
                    data.add(filePath!!)
                }
                MDSharedPreUtils.getInstance().setDataList("templates", data)
                MDToastUtils.showLong("保存完成")
                // The activity closes only after a successful save.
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
     * Decides what the preview shows for the selected tab. Tab 0 reloads the original image. Tabs
     * 1 to 5 show their cached bitmap, or start a request when the slot is null, so each tab is
     * fetched at most once per successful load.
     */
    private fun toCreateComicImage() {
        resetui();
        when (imageType) {
            0 -> {
                Glide.with(this)
                    .load(imageUris)
                    .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
            }
            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap1)
                        .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap2)
                        .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
                }
            }
            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap3)
                        .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap4)
                        .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap5)
                        .into(findViewById<ImageView>(id.iv_picture_bbfx_picture));
                }
            }
        }
    }

    /**
     * Runs after the ad gate and saves the image behind the current tab.
     */
    fun toPictureComposition() {
        when (imageType) {
            0 -> {
                // Tab 0 re-reads the original file bytes and saves them again as a new bitmap
                // file. Unlike savePicture, it adds no entry to the "templates" list.
                val bitmapT = MDFileUtils.bytes2Bitmap(MDFileUtils.readFileByBytes(imageUris))
                val filePath = MDFileUtils.saveBitmap(bitmapT, this)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$filePath")
                    )
                )
                MDToastUtils.showLong("保存完成")
                finish()
            }
            1 -> {
                savePicture(bitmap1)
            }
            2 -> {
                savePicture(bitmap2)
            }
            3 -> {
                savePicture(bitmap3)
            }
            4 -> {
                savePicture(bitmap4)
            }
            5 -> {
                savePicture(bitmap5)
            }
        }
    }

    /**
     * A false state opens the failure dialog. In both cases the loading dialog is dismissed if it
     * is showing.
     */
    fun unLoading(state: Boolean) {
        if (!state) {
            val yjFailDialog = MDRXMHFailDialog(this)
            yjFailDialog.show()
        }
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing) {
            yjLoadingDialog!!.dismiss()
        }
    }

    /**
     * Shows the loading dialog, maps the tab to a request code, compresses the source file and
     * sends it off. The callbacks then end the loading state and fill the cache.
     */
    fun loadRxml() {
        loading()
        // hair style code for the selected tab
        var type = ""
        // Maps tabs to codes: tabs 1 to 4 become "0" to "3", and tab 5 becomes "901".
        when (imageType) {
            1 -> {
                type = "0"
            }
            2 -> {
                type = "1"
            }
            3 -> {
                type = "2"
            }
            4 -> {
                type = "3"
            }
            5 -> {
                type = "901"
            }
        }
        // Tab 0 has no code, so the failure dialog is shown and the loading dialog is closed
        // without any request.
        if (type.isEmpty()) {
            unLoading(false)
            return
        }
        val task = Commpressor.with(this, MDFileUtils.getFileByPath(imageUris))
        // Allows the compression task a retry count of 4.
        task.setRetryCount(4)
        task.execute(object : FileCallback {
            override fun onStart() {

            }

            override fun onSuccess(file: File?) {
                // The compressed file is read and Base64-encoded, then sent with homeDisplayType
                // and the tab code; the other arguments are empty strings and -1.
                val str = MDBase64Util.encode(
                    MDFileUtils.readFileByBytes(file?.absolutePath)
                )
                MDHSUtils().loadHS(homeDisplayType, str, "", "", -1, type, object : MDHSCallBack {
                    override fun error() {
                        // The callbacks switch to the UI thread because they show and dismiss
                        // dialogs and update image views.
                        runOnUiThread { unLoading(false) }
                    }

                    override fun finish(result: String?) {
                        runOnUiThread {
                            // The loading dialog is dismissed before the result is decoded and
                            // shown.
                            unLoading(true)
                            loadFinish(result)
                        }
                    }

                })
            }

            override fun onError(e: Throwable?) {
                // If compression fails, the error path is the same as a failed remote request.
                runOnUiThread { unLoading(false) }
            }
        })
    }

}
