/*
 * Shows a picture passed in by file path and lets the user either save it to the device gallery or
 * close the screen. initV reads the "savePath" extra and loads that path into the preview with
 * Glide. initD wires the close button to a quit confirmation dialog, and the complete button to
 * either saving or finishing, depending on its current label. savePicture registers the file with
 * the media store, records the path in the stored "templates" list, then schedules a handler task
 * that ends the progress state and relabels the button.
 */
package com.xw.camera.mido.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDQuitTipDialog
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.bumptech.glide.Glide

class  MDResultCameraBaseActivity : MDBaseActivity() {

    private var wmQuitTipDialog: MDQuitTipDialog? = null
    var mImageUri: String? = null
    var isSavePic = false

    private val mHandler = Handler()
    /**
     * Runs two seconds after a save starts; changing the label away from the save text makes the
     * next click finish the activity.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(id.tv_complte).text= "完成"
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_comic_camera_wm
    }

    override fun initD() {
        findViewById<ImageView>(id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = MDQuitTipDialog(this)
            }
            // The listener is set again before every show; confirming closes this screen.
            wmQuitTipDialog!!.setOnSelectButtonListener(object : MDQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }

       val  button_2 = findViewById<TextView>(id.tv_complte)
        MDRxUtils.doubleClick(button_2, object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                // The button's label serves as its state: the save label triggers one save,
                // guarded by isSavePic, and any other label finishes.
                if (findViewById<TextView>(id.tv_complte).text.equals(("保存"))) {
                    if (null != mImageUri) {
                        if (!isSavePic) {
                            savePicture()
                        }
                    }
                } else {
                    finish()
                }
            }
        })
    }

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(id.rl_title))
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri).into(findViewById<ImageView>(id.iv_now_picture))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending relabel task so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun savePicture() {
        // Set before the null check, so repeated taps never start another save, even one that
        // failed.
        isSavePic = true
        if (null == mImageUri) return
        this.showProgressDialog(R.string.saveing)
        // Register the image with the media store and ask the scanner to pick it up
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATA, mImageUri)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            val uri = contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$mImageUri")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure only the dialog is closed early; the path is still recorded and the task
            // still posted.
            this.dismissProgressDialog()
        }

        // Newest first: [a, b] becomes [new, a, b]; an empty list is replaced by a fresh one
        // holding only the new path.
        var tempPic = MDSharedPreUtils.getInstance().getDataList<String>("templates")
        if (tempPic.size>0) {
            tempPic.add(0, mImageUri!!)
        } else {
            tempPic = ArrayList()
            tempPic.add(mImageUri!!)
        }
        MDSharedPreUtils.getInstance().setDataList("templates", tempPic)

        // Removing before posting keeps at most one pending task.
        mHandler.removeCallbacks(mGoUnlockTask)
        mHandler.postDelayed(mGoUnlockTask, 2000)
    }

}
