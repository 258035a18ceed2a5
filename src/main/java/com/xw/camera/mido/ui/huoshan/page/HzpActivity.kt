/*
 * Turns one picture into a looping video and lets the user save it to the album. The picture path
 * and a type arrive in the intent. initV shows the picture and starts loadVideo. loadVideo
 * compresses the picture, Base64-encodes it and sends it to MDHSUtils.loadHS. A successful result
 * is decoded by loadFinish into videoFile, which replaces the picture with playback. videoFile is
 * shared state: saveVideo and onRestart both do nothing useful while it is still null.
 */
package com.xw.camera.mido.ui.huoshan.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.ui.huoshan.MDHSCallBack
import com.xw.camera.mido.ui.huoshan.MDHSUtils
import com.xw.camera.mido.ui.huoshan.dialog.MDLoadingDialog
import com.xw.camera.mido.ui.huoshan.dialog.MDRXMHFailDialog
import com.xw.camera.mido.ui.huoshan.view.CustomerVideoView
import com.xw.camera.mido.util.MDBase64Util
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils

import java.io.File

import kotlinx.android.synthetic.main.qt_activity_picture_hzp.*

import imagecompress.engine.core.Commpressor
import imagecompress.engine.core.FileCallback

import support.permission.request.storage.check.checkStoragePermission
import com.bumptech.glide.Glide

class HzpActivity : MDBaseActivity() {

    /**
     * Set from the "imageUri" extra; used both as the file path to compress and as the Glide
     * source for the preview.
     */
    var imageUris: String? = null
    /**
     * Stays null until loadFinish succeeds, so a failed or unfinished load leaves nothing to save
     * or replay.
     */
    var videoFile: File?= null


    /**
     * 处理完成
     */
    fun loadFinish(videoBase : String){
        // The returned string is Base64 video bytes; they are decoded and written to a file so the
        // player can open them by path.
        videoFile = MDFileUtils.bytes2Video(MDBase64Util.decode(videoBase))
        iv_picture_hzp_picture.visibility = View.GONE
        sv_picture_hzp_video.visibility = View.VISIBLE
        sv_picture_hzp_video.setVideoPath(videoFile?.absolutePath)
        sv_picture_hzp_video.start()
        // The isLooping check means the first completion restarts playback and turns looping on,
        // so the restart branch runs only once.
        sv_picture_hzp_video.setOnCompletionListener {
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    var yjLoadingDialog : MDLoadingDialog ?= null

    /**
     * Defaults to 1 and is replaced by the "type" extra; it is the first argument passed to
     * loadHS.
     */
    var homeDisplayType = 1

    /**
     * 数据处理
     */
    private fun loadVideo(){
        loading()
        // The source image is read back from the file handed to onSuccess, not from imageUris, so
        // any processing Commpressor applies is what gets uploaded; up to 4 retries before
        // onError.
        Commpressor.with(this, MDFileUtils.getFileByPath(imageUris)).setRetryCount(4).execute(object : FileCallback {
            override fun onSuccess(file: File?) {
                val imgBase64 = MDBase64Util.encode(MDFileUtils.readFileByBytes(file?.absolutePath))
                // The callbacks wrap their UI work in runOnUiThread because dialogs and the video
                // view must be touched on the main thread.
                MDHSUtils().loadHS(homeDisplayType, imgBase64, "", "", -1, "",
                    object : MDHSCallBack {
                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }
                        override fun finish(finishId: String) {
                            runOnUiThread {
                                unLoading(true)
                                // The loading dialog is closed before playback starts.
                                loadFinish(finishId)
                            }
                        }
                    })
            }
            override fun onError(e: Throwable) {
                runOnUiThread { unLoading(false) }
            }
            override fun onStart() {
            }
        })
    }


    /**
     * 加载中
     */
    private fun loading() {
        // The dialog is built on first use and reused, so repeated calls never stack several
        // dialogs.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = MDLoadingDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    /**
     * 保存视频
     */
    fun saveVideo() {
        if (videoFile == null) {
            MDToastUtils.showLong("图像合成失败，请重新合成")
            return
        }
        val isSuc = MDFileUtils.saveVideoToAlbum(this, videoFile?.absolutePath)
        if (isSuc) {
            MDToastUtils.showLong("保存完成")
            // Closes the screen only after a successful save; on failure the user stays and can
            // retry.
            finish()
        } else {
            MDToastUtils.showLong("保存失败")
        }
    }

    /**
     * 关闭加载框，失败时提示
     */
    fun unLoading(isSuc : Boolean) {
        // The failure dialog appears before the loading dialog is dismissed; both paths dismiss it
        // only if it is showing.
        if (!isSuc) {
            val dialog = MDRXMHFailDialog(this)
            dialog.show()
        }
        if (yjLoadingDialog != null && (yjLoadingDialog?.isShowing!!)) {
            yjLoadingDialog?.dismiss()
        }
    }

    override fun initD() {
    }

    override fun onPause() {
        super.onPause()
        sv_picture_hzp_video.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // onPause only pauses, so returning reloads the file and rebuilds the loop; without a
        // video there is nothing to resume.
        if (videoFile == null) {
            return
        }
        sv_picture_hzp_video.setVideoPath(videoFile?.absolutePath)
        sv_picture_hzp_video.start()
        sv_picture_hzp_video.setOnCompletionListener {
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_hzp
    }

    /**
     * 初始化布局
     */
    override fun initV(bundle: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, rl_picture_hzp_all)
        val intent = intent
        if (intent != null) {
            homeDisplayType = intent.getIntExtra("type",1)
            imageUris = intent.getStringExtra("imageUri")
        }
        // Processing starts before Glide loads the preview, so the original picture stays visible
        // while the dialog is up.
        loadVideo()
        Glide.with(this)
            .load(imageUris)
            .into(iv_picture_hzp_picture)
        //保存
        MDRxUtils.doubleClick(tv_picture_hzp_save, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // saveVideo is passed as the callback of the storage permission check rather than
                // called directly.
                checkStoragePermission(this@HzpActivity)
                { saveVideo() }
            }
        })
        //返回
        iv_picture_hzp_close.setOnClickListener { finish() }
    }
}
