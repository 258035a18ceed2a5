package com.xw.camera.mido.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wx.camera.mido.R
import com.xw.camera.mido.app.MDMyApplication
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.util.MDMmkvUtil
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timer.util.countdown.CountDownTimer

class MDHomeCameraActivity : MDBaseHomeCameraActivity() {

    private lateinit var displayListener: DisplayManager.DisplayListener
    var isbz=true

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_home_camera
    }

    override fun initD() {}

    override fun onBackPressed() {
        when(currentViewState){
            1 ->{
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
                finish()
            }
            2 ->{
                mTimer.cancel()
                if (job !=null ){
                    job?.cancel()
                }

                // Clear the cache, then rebuild the continuous mode view after a short delay
                CoroutineScope(Dispatchers.Main).launch {
                    cleanImageCache()
                    delay(500)
                    initContinuousModelView()
                }
                currentViewState = 0
                finish()
            }
            3 ->{
                cleanImageCache()
                initHomeCameraView()
                currentViewState = 0
                finish()
            }
            else ->{
                finish()
            }
        }


    }



    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.cancel()
        // A null token removes every pending callback and message posted to this main-thread
        // handler.
        handler.removeCallbacksAndMessages(null)
    }

    private var isPauese =false
    /**
     * Only unbinds once a provider exists; the flag then tells onResume that the camera must be
     * rebound.
     */
    override fun onPause() {
        super.onPause()
        if (cameraProvider != null){
            isPauese=true
            cameraProvider!!.unbindAll()
        }

    }

    override fun onResume() {
        super.onResume()
        // On the first resume no pause has happened yet, so startCamera is not called from here.
        if (isPauese){
            startCamera()
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions : String) {
        RxPermissions(this)
            .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            .subscribe { permission ->
                MDMmkvUtil.set("is_request_location",true)
                when {
                    permission.granted -> requestLocation()
                    permission.shouldShowRequestPermissionRationale -> {
                    }
                    else -> {

                    }
                }
            }
    }

    fun toggleCamera(){
        // Any selector other than the default back camera switches to the back camera.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    private lateinit var cameraExecutor: ExecutorService

    private var cameraProvider: ProcessCameraProvider? = null

    private val handler = Handler(Looper.getMainLooper())

    private lateinit var mTimer: CountDownTimer
    private var job: Job?=null

    var savedUri: Uri? = null
    var isOnclick=false
    private var currentViewState = 0
    var isTake=false
    fun isInternetAvailable(): Boolean {
        val manager = MDMyApplication.CONTEXT
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager == null) return false
            // Passes only when the active network has a Wi-Fi, cellular or Ethernet transport. Any
            // other transport, or no active network, gives false.
            val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                ) {
                    return true
                }
            }
        } else {
            // A missing connectivity service counts as offline.
            if (manager == null) return false
            val activeNetworkInfo = manager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                // Before API 23 only Wi-Fi and mobile network types count as connected.
                return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
            }
        }
        return false
    }

}
