/*
 * Shows an image in a crop view and saves the cropped result to the device album. initV reads
 * crop_type and imageUri from the launching intent, titles the screen for mode 1 or 9, and passes
 * both values to MDCropView. The save button runs save, which asks the view for one bitmap in mode
 * 1 or a list in mode 9, writes each through saveBitmapAlbum, recycles it and closes the screen.
 * crop_type is shared by setup and save, so any value other than 1 or 9 leaves the title unchanged
 * and makes save do nothing.
 */
package com.xw.camera.mido.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDFileUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils

/**
 *裁剪画面 9宫格
 */
class MDCropBaseActivity :MDBaseActivity(){
    /**
     * Set from the intent extra, defaulting to 1 when it is absent; only 1 and 9 have handling.
     */
    var crop_type = 1
    var iamgeUris = ""
    override fun setLayoutId(): Int = R.layout.qt_activity_crop

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top) as RelativeLayout)
        MDStatusBarUtil.darkMode(this)
        crop_type = intent.getIntExtra("crop_type", 1)
        // The !! throws if the launching intent carries no imageUri string, so every caller must
        // supply one.
        iamgeUris = intent.getStringExtra("imageUri")!!

        if(crop_type == 1){
            findViewById<TextView>(R.id.tv_title).text = "裁剪"
        }else if(crop_type == 9){
            findViewById<TextView>(R.id.tv_title).text = "九宫格裁剪"
        }

        // Posting runs this on the view's message queue after initV returns rather than during it;
        // the crop type is set before the image.
        findViewById<MDCropView>(R.id.crop_view).post{
            findViewById<MDCropView>(R.id.crop_view).setCropType(crop_type)
            findViewById<MDCropView>(R.id.crop_view).setImgUris(iamgeUris)
        }

        MDRxUtils.doubleClick(findViewById<TextView>(R.id.iv_button_save), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initD() {
    }

    /**
     * 保存图片
     */
    private fun save() {
        // Success means saving, recycling, toasting and finishing; failure only toasts and keeps
        // the screen open so the user can retry.
        if(crop_type == 1){
            val bitmap: Bitmap? = findViewById<MDCropView>(R.id.crop_view).getCropBitmap()

             if (bitmap != null) {
                 saveBitmapAlbum(bitmap)
                 // Once it is saved, the bitmap's pixels are released, so it must not be touched
                 // after this line.
                 bitmap!!.recycle()

                 findViewById<MDCropView>(R.id.crop_view).recycle()
                 MDToastUtils.showLong("裁剪完成")
                 finish()
            }else{
                 MDToastUtils.showLong("裁剪失败了")
             }


        }else if(crop_type == 9){
            val bitmapList: ArrayList<Bitmap> = findViewById<MDCropView>(R.id.crop_view).getCrop9Bitmap()

            // An empty list is treated as failure, the same as a null bitmap in mode 1.
            if (bitmapList.size>0) {
                for(i in 0 until bitmapList.size){
                    saveBitmapAlbum(bitmapList[i])
                    // Each piece is saved before it is recycled, giving one album file per piece
                    // in list order.
                    bitmapList[i].recycle()
                }

                findViewById<MDCropView>(R.id.crop_view).recycle()
                MDToastUtils.showLong("裁剪完成")
                finish()
            }else{
                MDToastUtils.showLong("裁剪失败了")
            }
        }
    }


    private fun saveBitmapAlbum(bitmap: Bitmap) {
        var imagePath = MDFileUtils.saveBitmap(bitmap, this@MDCropBaseActivity)
        try {
            // The scan broadcast asks the system to index the new file so gallery apps can list
            // it; any exception is only logged, and the file stays saved.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imagePath")))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
