/*
 * Takes photographTimes pictures in a row, one second apart, re-showing the preview before each
 * shot.
 */
package com.xw.camera.mido.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R

/**
 * 描述：定时拍
 */
suspend fun MDHomeCameraActivity.runCountdownPhotos() {
    // With photographTimes of 3, shots run with indices 0, 1 and 2; zero takes none.
    for (i in 0 until photographTimes) {
        // 间隔1秒
        kotlinx.coroutines.delay(1000)

        // 显示预览
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        // 调用拍摄
        takePictureAndSaveImage(i)
    }
}
