package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.xw.camera.mido.R
import com.xw.camera.mido.dialog.MDMarkDialog
import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.dialog.MDRequestLocationPermissionDialog
import com.xw.camera.mido.model.MDCityBean
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.ui.crop.MDCommonUtil
import com.xw.camera.mido.util.MDLocationUtils
import com.xw.camera.mido.util.MDMediaScannerConnectionUtils
import com.xw.camera.mido.util.MDMmkvUtil
import com.xw.camera.mido.util.MDToastUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

class MDHomeCameraActivity : MDBaseHomeCameraActivity() {

    private lateinit var cameraExecutor: ExecutorService
    private lateinit var preview: Preview
    private lateinit var imageCapture: ImageCapture
    private lateinit var lensFacing: CameraSelector
    private lateinit var cameraSize: Size

    private var curMode: MDMarkMode? = null

    private fun refreshMark() {
        // Nothing is drawn until a mark mode has been chosen.
        if (curMode == null) return
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        val cameraWidth: Int = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val cameraHeight: Int = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height

        // Both views now hold the same params instance, so the mark layer matches the preview's
        // size and position and the drag bounds line up with the preview.
        findViewById<FrameLayout>(R.id.home_camera_mark).layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        val markView = getMarkView()
        // Measuring with unspecified specs gives the mark's natural size, which the bottom-pinning
        // below needs before layout has run.
        markView.measure(0, 0)
        val normalMargin = MDCommonUtil.dp2px(this, 20)
        // Types 9 and 13 span the full width without a left margin
        val margins =
            if (curMode?.type == 9 || curMode?.type == 13) ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(-1, -2))
            else ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(-2, -2))

        // Use the stored top only if it is set (not -1) and keeps the mark inside the preview;
        // otherwise pin the mark to the bottom edge. For example, with a height of 1000 and a mark
        // 200 tall, a stored top of 900 becomes 800.
        val marginTop =
            if (curMode?.top != -1 && curMode!!.top <= cameraHeight - markView.measuredHeight) curMode!!.top
            else cameraHeight - markView.measuredHeight
        val marginLeft =
            if (curMode?.left != -1) curMode!!.left
            else if (curMode?.type == 9 || curMode?.type == 13) 0
            else normalMargin
        margins.topMargin = marginTop
        margins.leftMargin = marginLeft
        // Writing the resolved margins back means later refreshes keep the mark where it is,
        // because top and left are no longer -1.
        curMode!!.left = marginLeft
        curMode!!.top = marginTop
        markView.layoutParams = FrameLayout.LayoutParams(margins)
        markView.setOnTouchListener(
            MarkTouchListener(
                cameraWidth, cameraHeight, this
            )
        )
        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)
    }



    private fun requestLocation() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        MDLocationUtils
            .getInstance()
            .startLocation(object : MDLocationUtils.OnCityListener {
                override fun onCity(mdCityBean: MDCityBean) {
                    findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                    when (mdCityBean.state) {
                        1 -> {
                            // Without an AOI name, the district is used after the city.
                            if (mdCityBean.aoiName.isNullOrEmpty()) {
                                MDMmkvUtil.set(
                                    "location_city_aoiname",
                                    mdCityBean.city + "·" + mdCityBean.district
                                )
                            } else
                                MDMmkvUtil.set(
                                    "location_city_aoiname",
                                    mdCityBean.city + "·" + mdCityBean.aoiName
                                )
                            MDMmkvUtil.set(
                                "location_city_latitude", mdCityBean.latitude.toString()
                            )
                            MDMmkvUtil.set(
                                "location_city_longitude", mdCityBean.longitude.toString()
                            )
                            // Redraw the mark and refresh the dialog so both show the newly stored
                            // location.
                            refreshMark()
                            sheetDialogYJ?.notifyData()
                        }

                        else -> {
                            // Failure hints are checked in order: network first, then the system
                            // location switch, then a generic failure.
                            if (isInternetAvailable()) {
                                if (isGps()) {
                                    MDToastUtils.showLong("定位失败")
                                } else {
                                    MDToastUtils.showLong("请打开系统定位开关")
                                }
                            } else {
                                MDToastUtils.showLong("请连接网络")
                            }
                        }
                    }
                }
            })
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(context: Activity, folderName: String, bitmap: Bitmap) {
        // The timestamp keeps names distinct between saves.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        //设置保存参数到ContentValues中
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/$folderName")
        //使用contentResolver插入到数据库,获取uri
        val contentResolver = context.contentResolver
        val uri =
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
        // If the MediaStore insert returns null, nothing is written.
        val insertUri = contentResolver.insert(uri, values) ?: return

        var fos: OutputStream? = null
        try {
            fos = contentResolver.openOutputStream(insertUri)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun saveBitmapBeforeAndroidQ(folderName: String, bitmap: Bitmap) {
        val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val appDir = File(baseDir.toString() + File.separator + folderName)

        if ((appDir.exists() && appDir.isDirectory) || appDir.mkdirs()) {
            var fos: OutputStream? = null
            try {
                // createTempFile adds a generated suffix, so repeated saves never overwrite an
                // earlier file.
                val file = File.createTempFile("IMG_", ".png", appDir)
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos?.flush()
                fos?.close()
                // The media scan makes the new file show up in the gallery.
                MDMediaScannerConnectionUtils.refresh(applicationContext, file)
            } catch (e: IOException) {
            }
        }
    }

    private fun saveImage(uri: Uri, view: View? = null) {
        try {
            // If view is null, the zero-sized createBitmap throws, and the outer catch swallows
            // it, so nothing is saved and no toast is shown.
            var bitmap = Bitmap.createBitmap(
                view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888
            )
            var canvas = Canvas(bitmap)
            view?.draw(canvas)
            // The mark layer is drawn to its own bitmap and composited at the origin over the
            // captured view.
            if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
                val bitmap1 = Bitmap.createBitmap(
                    view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888
                )
                val canvas1 = Canvas(bitmap1)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(canvas1)
                canvas.drawBitmap(bitmap1, 0f, 0f, null)
            }
            if (bitmap != null) {
                try {
                    val packageManager = packageManager
                    val applicationInfo =
                        packageManager.getApplicationInfo(packageName, 0)
                    var appName = packageManager.getApplicationLabel(applicationInfo) as String

                    // From Q on, the image goes through MediaStore with a relative DCIM path;
                    // earlier versions write the file directly into public DCIM.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(appName, bitmap)
                    } else {
                        saveBitmapAndroidQ(this, appName, bitmap)
                    }

                    // Recycled after saving, so the bitmap must not be used past this point.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            MDToastUtils.showShort("已保存到相册")
            // After a save, the cache is cleared and the camera screen is rebuilt.
            cleanImageCache()
            initHomeCameraView()
        } catch (e: Exception) {

        }
    }

    private var sheetDialogYJ: MDMarkDialog? = null
    private fun showLocationPermissionDialog() {
        val locationDialog = MDRequestLocationPermissionDialog()
        locationDialog.setOnLocationDialogClickListener(object :
            MDRequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    requestPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    )

                }

                override fun onLocationDialogCancel() {

                }
            })
        locationDialog.show(
            supportFragmentManager, ""
        )

    }

    private var wmPermissionsDialog: MDPermissionsTipDialog? = null

    private fun showPermissionDialog1(type: Int, zxType: Int, boolean: Boolean) {
        // Dialog variant 1; the field keeps whichever variant was shown last.
        wmPermissionsDialog = MDPermissionsTipDialog(this, 1)
        wmPermissionsDialog?.setOnSelectButtonListener(PermissionButtonListener(type, this, zxType, boolean))
        wmPermissionsDialog?.show()

    }

    private fun showPermissionDialog2(type: Int, zxType: Int, boolean: Boolean) {
        wmPermissionsDialog = MDPermissionsTipDialog(this, 2)
        wmPermissionsDialog?.setOnSelectButtonListener(PermissionButtonListener(type, this, zxType, boolean))
        wmPermissionsDialog?.show()

    }


    private var cameraProvider: ProcessCameraProvider? = null
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The main executor is used so that the view lookups below run on the UI thread.
        cameraProviderFuture.addListener({
            try {
                // If the provider future fails, the camera is simply not started.
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@addListener
            } catch (e: ExecutionException) {
                return@addListener
            }
            val outMetrics = DisplayMetrics()
            findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(
                outMetrics
            )
            aspectRatio(outMetrics.widthPixels, outMetrics.heightPixels)
            val rotation =
                findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation
            val cameraProvider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // cameraSize is lateinit and must already be assigned here, or this throws.
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(cameraSize)
                .build()
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()
            val imageAnalyzer = ImageAnalysis.Builder().setTargetResolution(cameraSize)
                .setTargetRotation(rotation).build().also {
                    // cameraExecutor must be initialized before startCamera runs; analysis frames
                    // are handled on it.
                    it.setAnalyzer(cameraExecutor) { image ->
                        image.imageInfo.rotationDegrees
                    }

                }
            // Unbinding first lets repeated calls rebind the use cases to this lifecycle.
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(
                    this, lensFacing, preview, imageCapture, imageAnalyzer
                )
                // The surface provider is attached only after binding succeeds; a failed bind
                // leaves the preview empty.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }
}
