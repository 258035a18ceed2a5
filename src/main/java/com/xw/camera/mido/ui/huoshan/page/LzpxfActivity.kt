/*
 * Shows a processed version of one or two images whose file paths arrive in the launching intent,
 * along with a display type and a target age. loadHuoShan compresses the image files,
 * Base64-encodes them and hands them to MDHSUtils.loadHS. The finish callback decodes the returned
 * Base64 into the shared bitmap field and draws it in the picture view. Every request shows the
 * loading dialog first and ends in unLoading, which shows a failure dialog on error. Saving writes
 * that bitmap to storage, records its path in preferences and closes the screen.
 */
package com.xw.camera.mido.ui.huoshan.page

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.huoshan.MDHSCallBack
import com.xw.camera.mido.ui.huoshan.MDHSUtils
import com.xw.camera.mido.ui.huoshan.dialog.MDAgeSelectDialog
import com.xw.camera.mido.ui.huoshan.dialog.MDLoadingDialog
import com.xw.camera.mido.ui.huoshan.dialog.MDRXMHFailDialog
import com.xw.camera.mido.util.MDBase64Util
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils

import java.io.File
import java.util.ArrayList

import imagecompress.engine.core.Commpressor
import imagecompress.engine.core.FilesCallback
import imagecompress.engine.core.FileCallback

import com.bumptech.glide.Glide

class LzpxfActivity : MDBaseActivity() {
    var imageUris: String? = null
    var imageUriOne: String? = null
    var bitmap: Bitmap? = null

    /**
     * Default used when the intent carries no "target_age" extra; for non-7 types it is sent with
     * the image and later replaced by the age dialog's choice.
     */
    var targetAge = 5
    var homeDisplayType = 1

    var yjLoadingDialog: MDLoadingDialog? = null

    var ageSelectDialog: MDAgeSelectDialog? = null

    override fun setLayoutId() = R.layout.qt_activity_picture_lzpxf

    /**
     * Runs on the UI thread from both finish callbacks; the decoded result is kept in bitmap so
     * the save button writes exactly what is shown.
     */
    private fun loadFinish(resultBase64: String?) {
        bitmap = MDFileUtils.bytes2Bitmap(MDBase64Util.decode(resultBase64))

        Glide.with(this)
            .load(bitmap)
            .into(findViewById<ImageView>(id.iv_picture_lzpxf_picture))
    }

    /**
     * Called once from initV and again after each age selection, so a new result replaces the
     * previous one in the same view. The callbacks may run off the main thread, which is why each
     * one posts its UI work through runOnUiThread.
     */
    fun loadHuoShan() {
        loading()
        // Type 7 sends two images; other types send one image with the target age
        if (homeDisplayType == 7 ) {
            // Cleared first so repeated calls do not keep files from an earlier request.
            mFileList.clear()
            mFileList.add(MDFileUtils.getFileByPath(imageUris))
            mFileList.add(MDFileUtils.getFileByPath(imageUriOne))
            Commpressor.create(this, mFileList).apply {
                setThreadCount(4)
                setCallback(object : FilesCallback {
                    override fun onSuccess(files: MutableList<File>?) {
                        // The first compressed file becomes resultBase642 and the second becomes
                        // resultBase64. loadHS receives resultBase64 first, so if the compressor
                        // keeps input order, the imageUriOne image is sent ahead of imageUris.
                        val resultBase642 =
                            MDBase64Util.encode(MDFileUtils.readFileByBytes(files?.get(0)?.absolutePath))
                        val resultBase64 =
                            MDBase64Util.encode(MDFileUtils.readFileByBytes(files?.get(1)?.absolutePath))
                        // Type 7 passes -1 as the age slot, so targetAge has no effect on this
                        // path.
                        MDHSUtils().loadHS(homeDisplayType, resultBase64,resultBase642,"",-1,"",object :
                            MDHSCallBack {
                            override fun error() {
                                runOnUiThread {
                                    unLoading(false)
                                }
                            }

                            override fun finish(resultBase64: String?) {
                                runOnUiThread {
                                    unLoading(true)
                                    loadFinish(resultBase64)
                                }
                            }
                        })
                    }

                    override fun onStart() {

                    }

                    // A compression failure ends the request the same way as a service error,
                    // closing the loading dialog and showing the failure dialog.
                    override fun onError(e: Throwable?) {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }

                })
            }
        } else {
            Commpressor.with(this, MDFileUtils.getFileByPath(imageUris))
                .apply {
                    setThreadCount(4)
                    execute(object : FileCallback {
                        override fun onSuccess(file: File?) {
                            val resultBase64 =
                                Base64.encodeToString(
                                    MDFileUtils.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)

                            MDHSUtils().loadHS(
                                homeDisplayType,
                                resultBase64,
                                "",
                                "",
                                targetAge,
                                "",
                                object : MDHSCallBack {
                                    override fun finish(resultBase64: String?) {
                                        runOnUiThread {
                                            unLoading(true)
                                            loadFinish(resultBase64)
                                        }
                                    }

                                    override fun error() {
                                        runOnUiThread {
                                            unLoading(false)
                                        }
                                    }
                                })
                        }

                        override fun onStart() {
                        }

                        override fun onError(e: Throwable?) {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }

                    })
                }
        }

    }


    /**
     * The dialog is created lazily on first use and reused afterwards, so unLoading always
     * dismisses the same instance.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = MDLoadingDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    /**
     * A null bitmap means no result has arrived yet, so only the failure toast is shown. Any
     * exception during saving is caught here and reported with a save-failure toast, and the
     * screen stays open.
     */
    private fun savePicture(saveBitmap: Bitmap? = null) {
        try {

            if (saveBitmap != null) {

                val fileName = MDFileUtils.saveBitmap(saveBitmap, this)

                // Broadcasts a media-scan request for the new file path.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$fileName")
                    )
                )
                // Keeps the most recent save first: an existing list gets the path inserted at
                // index 0, while an empty list is replaced with a new one holding just this path.
                // A null fileName throws at the !! and ends in the catch block.
                var templates: MutableList<String> = MDSharedPreUtils.getInstance().getDataList("templates")
                if (templates.size > 0) {
                    templates.add(0, fileName!!)
                } else {
                    templates = ArrayList()
                    templates.add(fileName!!)
                }
                MDSharedPreUtils.getInstance().setDataList("templates", templates)
                MDToastUtils.showLong("保存完成")
                finish()
            } else
                MDToastUtils.showLong("图像合成失败，请重新合成")
        } catch (e: Exception) {
            e.printStackTrace()
            MDToastUtils.showLong("保存失败")
        }
    }

    val mFileList: MutableList<File> = ArrayList()
    /**
     * Dismisses the loading dialog only if it exists and is showing. The failure dialog is shown
     * on every unsuccessful call regardless.
     */
    fun unLoading(isSuccess: Boolean) {
        if (!isSuccess){
            MDRXMHFailDialog(this).show()
        }
        if (yjLoadingDialog != null)
            if (yjLoadingDialog!!.isShowing)
                yjLoadingDialog!!.dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(id.rl_picture_lzpxf_all))

        intent?.let {
            // These extras must be read before the view setup and loadHuoShan below, because both
            // depend on the type, age and paths.
            homeDisplayType = it.getIntExtra("type", 1)
            targetAge = it.getIntExtra("target_age", 5)
            imageUris = it.getStringExtra("imageUri")
            imageUriOne = it.getStringExtra("imageUri_one")
        }
        when {
            // Only type 4 shows the age label, which doubles as the button that opens the age
            // dialog.
            homeDisplayType == 4 -> {
                findViewById<TextView>(id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
                findViewById<TextView>(id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
            }
            homeDisplayType == 7 -> {
                findViewById<TextView>(id.tv_picture_lzpxf_age_select).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(id.tv_picture_lzpxf_age_select).visibility = View.GONE
            }
        }
        loadHuoShan()



        // Runs right after the request starts, so the original image shows as a preview until
        // loadFinish replaces it with the result.
        Glide.with(this)
            .load(imageUris)
            .into(findViewById<ImageView>(id.iv_picture_lzpxf_picture))


        MDRxUtils.doubleClick(findViewById<TextView>(id.tv_picture_lzpxf_age_select), object : MDRxUtils.OnEvent {
            override fun onEventClick() {

                ageSelectDialog = MDAgeSelectDialog(this@LzpxfActivity)
                ageSelectDialog!!.setOnSelectButtonListener(object :
                    MDAgeSelectDialog.OnSelectQuitListener {
                    // Stores the selected position as targetAge, updates the label and shows it,
                    // then reruns the whole request with the new value.
                    override fun sure(position: Int) {
                        targetAge = position

                        findViewById<TextView>(id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
                        findViewById<TextView>(id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE

                        loadHuoShan()
                    }
                })
                ageSelectDialog!!.show()
                // Preselects the first entry when targetAge is still the default of 5 and the
                // second entry for any other value.
                if (targetAge == 5) {
                    ageSelectDialog!!.setSelection(0)
                } else {
                    ageSelectDialog!!.setSelection(1)
                }
            }
        })

        MDRxUtils.doubleClick(findViewById<TextView>(id.tv_picture_lzpxf_save), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                savePicture(bitmap)
            }
        })

        findViewById<ImageView>(id.iv_picture_lzpxf_close).setOnClickListener {
            finish()
        }
    }

    override fun initD() {

    }
}
