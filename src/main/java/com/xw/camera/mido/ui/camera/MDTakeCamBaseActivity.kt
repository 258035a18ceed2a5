package com.xw.camera.mido.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.ui.camera.preview.analyzer.huoshan.takecam.TakeCamAnalyzer
import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDStatusBarUtil
import com.xw.camera.mido.util.MDToastUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 拍一张照：带 isTake 启动时把照片路径以 imageUri 返回（RESULT_OK）；带 type 时把照片交给该特效页。
 * 选图页发出 "111" 时关闭
 */
class MDTakeCamBaseActivity : MDBaseActivity() {
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService

    companion object {
        /** 分析帧：本页不做分析，取到的帧立即释放 */
        @JvmStatic
        fun analyzeFrame(image: ImageProxy) {
            image.close()
        }
    }

    override fun setLayoutId() = R.layout.qt_activity_take_cam

    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.darkMode(this, false)
        EventBus.getDefault().register(this)
        cameraExecutor = Executors.newSingleThreadExecutor()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_take).setOnClickListener { takePhoto() }
    }

    override fun initD() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.take_preview).surfaceProvider)
            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
            val analysis = ImageAnalysis.Builder().build()
            analysis.setAnalyzer(cameraExecutor, TakeCamAnalyzer.INSTANCE)
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture!!, analysis)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        val capture = imageCapture ?: return
        val file = File(externalCacheDir ?: cacheDir, "take_${System.currentTimeMillis()}.jpg")
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) = handOn(file.path)

                override fun onError(exception: ImageCaptureException) {
                    MDToastUtils.showShort("拍照失败")
                }
            })
    }

    private fun handOn(path: String) {
        val type = intent.getIntExtra("type", 0)
        if (!intent.getBooleanExtra("isTake", false) && type > 0) {
            startActivity(Intent(this, MDPictureHcBaseActivity::class.java).putExtra("type", type).putExtra("imageUri", path))
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", path))
        }
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: String) {
        if (message == "111") finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        cameraExecutor.shutdown()
        super.onDestroy()
    }
}
