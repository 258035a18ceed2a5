package com.xw.camera.mido.ui.camera

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import common.util.view.ViewUtils

class MDHomeCameraActivity : MDBaseHomeCameraActivity() {

    private lateinit var cameraSize: Size
    /**
     * Selects which branch of cleanImageCache runs; only 0 through 6 have a branch.
     */
    private var photographType: Int = 0
    /**
     * Reset to 0 by cleanImageCache for types 1 to 6 but left unchanged for type 0.
     */
    private var currentPhotographNumber = 0
    private var cameraView: View? = null
    private var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * Looked up from the system on first access and reused afterwards.
     */
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }


    //删除图片缓存
    private fun cleanImageCache() {
        // Each branch makes every image slot of that type visible again and resets the shared
        // layout params. Any other value changes nothing.
        when (photographType) {
            // Type 0 uses the activity's own image view rather than cameraView.
            0 -> {
                findViewById<ImageView>(R.id.home_camera_image_show).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
            }

            // Types 1 to 6 need cameraView to be set. If it is null, the cast to ImageView throws
            // instead of skipping the slot.
            1 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                // Gravity and margin are applied only when layoutParams exists. If it is null,
                // they are skipped without error.
                layoutParams?.apply {
                    gravity = Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }
            }

            2 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_4) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.START or Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }

            }

            3 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.START
                }
                layoutParams?.apply {
                    topMargin = 0
                }
            }

            4 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }
            }

            5 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }
                // Only type 5 resizes the preview to the full width and half the height of
                // cameraSize. For example, 1080x1920 becomes 1080x960. cameraSize must be
                // initialized before this runs, or the lateinit access throws.
                layoutParams?.apply {
                    width = cameraSize.width
                }
                layoutParams?.apply {
                    height = cameraSize.height / 2
                }
                // Only this branch passes the params back to the preview view. The other types
                // only change the params object.
                findViewById<PreviewView>(R.id.home_camera_previewView).apply {
                    setLayoutParams(this@MDHomeCameraActivity.layoutParams)
                }
            }

            6 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_1) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_2) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_3) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_4) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_5) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                (cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_6) as ImageView).let {
                    ViewUtils.setVisibility(it, View.VISIBLE)
                }
                layoutParams?.apply {
                    gravity = Gravity.START or Gravity.TOP
                }
                layoutParams?.apply {
                    topMargin = 0
                }

            }
        }
    }

}
