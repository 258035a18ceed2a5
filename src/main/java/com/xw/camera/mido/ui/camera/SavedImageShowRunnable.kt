/*
 * Replaces the live camera preview with the saved picture by hiding the PreviewView and having
 * Glide load fragment.savedUri into the image-show view.
 */
package com.xw.camera.mido.ui.camera

import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.xw.camera.mido.R

class SavedImageShowRunnable(
    private val fragment: MDHomeCameraFragment,
) : Runnable {
    override fun run() {
        // INVISIBLE rather than GONE keeps the preview's layout space. requireView and
        // requireActivity throw if the fragment has lost its view or activity.
        fragment.requireView().findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.INVISIBLE
        // Load the image
        Glide.with(fragment.requireActivity())
            .load(fragment.savedUri)
            .into(fragment.requireView().findViewById<ImageView>(R.id.home_camera_image_show))
    }
}
