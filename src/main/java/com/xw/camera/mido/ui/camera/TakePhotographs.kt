/*
 * Takes photographTimes pictures one second apart and passes each loop index to
 * takePictureAndSaveImage.
 */
package com.xw.camera.mido.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import kotlinx.coroutines.delay

private suspend fun MDHomeCameraFragment.takePhotographs() {
    // With photographTimes at 3, shots come at about 1, 2 and 3 seconds. Zero or less takes none.
    for (i in 0 until photographTimes) {
        delay(1000)
        // Re-shows the preview before each shot, because SavedImageShowRunnable sets it INVISIBLE.
        requireView().findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.VISIBLE
        takePictureAndSaveImage(i)
    }
}
