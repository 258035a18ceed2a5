/*
 * Shows an enhanced image and lets the user compare it with the original and then save it. initV
 * reads two paths from the launching Intent: "savePath" is shown first and "firstImage" is the
 * original. Two frames switch the preview and set type, which picks the save branch. Saving
 * registers the file with the media scanner, puts its path at the front of the "templates" list in
 * shared preferences, and after a fixed delay swaps the save bar for a complete button. Closing
 * asks for confirmation first.
 */
package com.xw.camera.mido.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDQuitTipDialog
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDSharedPreUtils
import com.xw.camera.mido.util.MDStatusBarUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.qt_image_enhance_activity_wm.*

import app.widget.utils.ViewUtils

import com.bumptech.glide.Glide

class MDImgEnhanceBaseActivity : MDBaseActivity() {

    /**
     * Holds the "savePath" extra. Every save writes this path to the gallery and to the
     * "templates" list, whichever frame is selected.
     */
    var nowImageUri: String? = null
    var firstImg: String? = null
    /**
     * 1 means the enhanced frame fl_txzq is selected and 0 means the original frame fl_now. It
     * starts at 1 to match the ring that initV draws on fl_txzq.
     */
    var type = 1
    private var wmQuitTipDialog: MDQuitTipDialog? = null
    /**
     * Built on the thread that creates the activity, which is the main thread, so mGoUnlockTask
     * runs there and may change views.
     */
    private val mHandler = Handler()

    override fun setLayoutId(): Int = R.layout.qt_image_enhance_activity_wm

    override fun initD() {
        iv_close.setOnClickListener {
            // The dialog is built on the first tap and reused after that. Only its sure() callback
            // finishes the activity.
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = MDQuitTipDialog(this)
            }
            wmQuitTipDialog?.setOnSelectButtonListener(object : MDQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog?.show()
        }
        tv_complte_image_enhance_activity.setOnClickListener {
            finish()
        }

        MDRxUtils.doubleClick(fl_now, object : MDRxUtils.OnEvent{
            override fun onEventClick() {
                // Shows firstImg and moves the ring to fl_now. The other frame is set transparent,
                // so only one frame has a ring at a time.
                type = 0
                Glide.with(this@MDImgEnhanceBaseActivity).load(firstImg).into(iv_image_enhance_activity)
                ViewUtils.setBackgroundResource(fl_now, R.drawable.shape_primary_ring_r10)
                ViewUtils.setBackgroundResource(fl_txzq, R.color.transparent)
            }
        })

        MDRxUtils.doubleClick(fl_txzq, object : MDRxUtils.OnEvent{
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                type = 1
                ViewUtils.setBackgroundResource(fl_now, R.color.transparent)
                ViewUtils.setBackgroundResource(fl_txzq, R.drawable.shape_primary_ring_r10)
                Glide.with(this@MDImgEnhanceBaseActivity).load(nowImageUri).into(iv_image_enhance_activity)
            }
        })

        MDRxUtils.doubleClick(tv_save, object : MDRxUtils.OnEvent{
            override fun onEventClick() {
                savePicture()
            }
        })

    }

    private fun savePicture() {
        // Type 0 only asks the media scanner to scan the file. Type 1 also inserts a MediaStore
        // row for it and first checks that the path is not null.
        if (type == 0) {
            showProgressDialog(R.string.saveing)
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + nowImageUri)
                )
            )
            val list = ArrayList<String>()
            var cache =
                MDSharedPreUtils.getInstance().getDataList<String>("templates")
            // The newest path goes first: a stored [a, b] becomes [c, a, b] when c is saved. An
            // empty stored list is replaced by a new one-element list.
            if (cache.size > 0) {
                cache.add(0, nowImageUri!!)
            } else {
                list.add(nowImageUri!!)
                cache = list
            }
            MDSharedPreUtils.getInstance().setDataList("templates", cache)
            // Removing the task before posting keeps only one pending, so two saves within 2000 ms
            // give one completion, measured from the last save. The delay is fixed and does not
            // wait for the scan to finish.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {
            if (nowImageUri != null) {
                showProgressDialog(R.string.saveing)
                try {
                    // The raw "_data" and "mime_type" columns register the existing file by its
                    // path, and no bytes are written. Any exception is printed, and the method
                    // still updates the list and schedules completion.
                    val contentValues = ContentValues()
                    contentValues.put("_data", nowImageUri)
                    contentValues.put("mime_type", "image/jpeg")
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues)
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + nowImageUri)
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val list = ArrayList<String>()
                var cache =
                    MDSharedPreUtils.getInstance().getDataList<String>("templates")
                if (cache.size > 0) {
                    cache.add(0, nowImageUri!!)
                } else {
                    list.add(nowImageUri!!)
                    cache = list
                }
                MDSharedPreUtils.getInstance().setDataList("templates", cache)
                mHandler.removeCallbacks(mGoUnlockTask)
                mHandler.postDelayed(mGoUnlockTask, 2000)
            } else {
                Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
            }


        }
    }

    /**
     * Ends a save by closing the progress dialog and replacing the save bar with the complete
     * button, which only finishes the activity. Both type branches show the same text.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        tv_complte_image_enhance_activity.visibility = View.VISIBLE
        rl_save.visibility = View.GONE
        if (type == 0) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, rl)

        // getStringExtra returns null when an extra is missing, and both values go to Glide
        // without a check.
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")
        ViewUtils.setBackgroundResource(fl_now, R.color.transparent)
        ViewUtils.setBackgroundResource(fl_txzq, R.drawable.shape_primary_ring_r10)

        Glide.with(this).load(nowImageUri).into(iv_image_enhance_activity)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending save callback so it cannot touch views after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
    }


}
