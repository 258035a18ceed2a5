/*
 * Joins the image files passed in "imageUriList" into one bitmap and saves it to the gallery in
 * DCIM/<app label>. initV reads the list and wires the buttons, and initD hands that list to the
 * adapter for a vertical preview, so initV has to run first. On save, a Future.runAsync task turns
 * the paths into file URIs and lets BitmapUtils.puzzleUri join them. Its success callback writes
 * the bitmap through MediaStore on Android Q and later, or straight to a file on earlier versions.
 * A successful save returns RESULT_OK and finishes.
 */
package com.xw.camera.mido.ui.camera

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager

import com.wx.camera.mido.R
import com.xw.camera.mido.adapter.MDPuzzleAdapter
import com.xw.camera.mido.dialog.MDPuzzleDialog
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.Future
import com.xw.camera.mido.util.MDMediaScannerConnectionUtils
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import com.xw.camera.mido.util.puzzle.BitmapUtils
import com.xw.camera.mido.util.puzzle.PuzzleCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.qt_activity_puzzle.*

/**
 * 拼图界面
 */
class MDPuzzleBaseActivity : MDBaseActivity() {
    // The adapter is created together with the field, so initD only attaches it and fills it.
    private var QTPuzzleAdapter: MDPuzzleAdapter = MDPuzzleAdapter()

    private var puzzleDialog: MDPuzzleDialog? = null

    /**图片来源*/
    private var imageUrisList: ArrayList<String>? = null

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_puzzle
    }

    private fun save(){
        // Whichever of the onSuccess, onCompleted or onFailure blocks runs closes this dialog.
        showProgressDialog(R.string.pic_loading)
        // The join and save run off the main thread; a failure in either is thrown out of the
        // task, so only a finished save reaches onSuccess.
        Future.runAsync {
            val imageUriList: MutableList<Uri> = ArrayList()
            imageUrisList?.forEach {
                val uri = Uri.fromFile(File(it))
                imageUriList.add(uri)
            }
            BitmapUtils.puzzleUri(this, imageUriList, object : PuzzleCallback() {
                override fun onSuccess(bitmap: Bitmap?) {
                    super.onSuccess(bitmap)
                    if (bitmap != null) {
                        try {
                            // The app label names the DCIM subfolder: a label "Camera" saves into
                            // DCIM/Camera. A NameNotFoundException is printed and nothing is
                            // written.
                            val packageManager: PackageManager = this@MDPuzzleBaseActivity.packageManager
                            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(this@MDPuzzleBaseActivity.packageName, 0)
                            val string = packageManager.getApplicationLabel(applicationInfo) as String
                            // Below API 29 the bitmap is written to a public storage path. From 29
                            // on it goes through a MediaStore row that places it with
                            // RELATIVE_PATH.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                saveBitmapBeforeAndroidQ(string, bitmap)
                            }else{
                                saveBitmapAndroidQ(this@MDPuzzleBaseActivity, string, bitmap)
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                // A join failure, for example an image too large to join, is thrown on to the
                // task, whose onFailure below dismisses the dialog and says so.
                override fun onFail(throwable: Exception?) {
                    super.onFail(throwable)
                    throw throwable ?: IOException("puzzle failed")
                }
            })
        }.onSuccess {
            dismissProgressDialog()
            MDToastUtils.showShort("图片保存成功")
            setResult(RESULT_OK)
            finish()
        }.onCompleted {
            dismissProgressDialog()
        }.onFailure {
            dismissProgressDialog()
            MDToastUtils.showShort("图片过大，请重新选择图片")
        }
    }

    /**
     * android Q及以上版本保存图片
     * @param name 保存目录名
     * @param bitmap bitmap
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(activity: Activity, name: String, bitmap: Bitmap) {
        //设置保存参数到ContentValues中
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        // The name is "IMG_", the current time in milliseconds and ".jpg", so saves made at
        // different milliseconds get distinct names.
        val contentValues = ContentValues()
        //设置文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        //设置文件类型
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/$name")
        //插入到系统多媒体数据库对应的表中，并返回uri
        val contentResolver: ContentResolver = activity.contentResolver
        // When external storage is not mounted, the row goes to the internal volume. If insert
        // returns null, the method returns without writing and without an error.
        val uri: Uri? = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        val insertUri = uri?.let { contentResolver.insert(it, contentValues) } ?: return

        //输出流
        try {
            // The bitmap is written as JPEG at quality 100. If the stream is null, flush and close
            // are skipped. An IOException is printed and thrown again, which fails the async task.
            val fos = contentResolver.openOutputStream(insertUri)
            //写入操作
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            if (fos != null) {
                fos.flush()
                fos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * android Q以下版本，保存图片的方法
     * @param name 保存目录名
     * @param bitmap bitmap
     */
    private fun saveBitmapBeforeAndroidQ(name: String, bitmap: Bitmap) {
        // The folder is the public DCIM directory plus the app label. It is created if missing,
        // and if it neither exists nor can be made, nothing is saved.
        val filePath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + name
        val dir = File(filePath)
        if (dir.exists() && dir.isDirectory || dir.mkdirs()) {
            // createTempFile inserts a random part between "IMG_" and ".png", so an existing file
            // is never replaced. This path saves PNG, while the Q path saves JPEG.
            val photoFile: File = File.createTempFile(
                    "IMG_",  /* 前缀 */
                    ".png",  /* 后缀 */
                    dir /* 文件夹 */
            )
            val fos = FileOutputStream(photoFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            //通知相册更新
            MDMediaScannerConnectionUtils.refresh(applicationContext, photoFile)
        }
    }

    // This only forwards to save.
    private fun toLoadVideo() {
        save()
    }

    override fun initD() {
        puzzle_recycler?.layoutManager = LinearLayoutManager(this)
        // A null item animator turns off the change animations when the list updates.
        puzzle_recycler?.itemAnimator = null
        puzzle_recycler.adapter = QTPuzzleAdapter

        QTPuzzleAdapter.setList(imageUrisList)
    }

    override fun initV(savedInstanceState: Bundle?) {
        // A null intent or a missing extra leaves the list null, which save and initD both accept.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")

        MDStatusBarUtil.setPaddingSmart(this, puzzle_rl)
        MDStatusBarUtil.darkMode(this)

        //关闭
        MDRxUtils.doubleClick(puzzle_close, object : MDRxUtils.OnEvent{
            override fun onEventClick() {
                finish()
            }
        })

        //保存
        MDRxUtils.doubleClick(puzzle_save, object : MDRxUtils.OnEvent{
            override fun onEventClick() {
                toLoadVideo()
            }
        })
    }

    // Back finishes without setting a result, so the caller gets the default RESULT_CANCELED, the
    // same as the close button.
    override fun onBackPressed() {
        finish()
    }
}
