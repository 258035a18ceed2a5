package com.xw.camera.mido.ui.camera

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import com.xw.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import common.util.view.ViewUtils

/**
 * Camera screen whose preview and overlay tiles are sized from the "PhotographType" intent extra,
 * with values 0 to 6 handled.
 */
open class MDHomeCameraActivity: MDBaseHomeCameraActivity(

) {

    /**
     * Holds the tile layout last inflated by initCameraView. Type 0 neither inflates nor clears
     * it.
     */
    @JvmField
    var cameraView: View? = null

    @JvmField
    var layoutParams: FrameLayout.LayoutParams? = null

    @JvmField
    var photographType: Int = 0

    /**
     * Assigned only in initData, and only when the intent is non-null and the type is 0 to 6.
     * Reading it in any other case throws UninitializedPropertyAccessException.
     */
    lateinit var cameraSize: Size

    override fun setContentView() {
        setContentView(R.layout.qt_home_camera_layout)
    }

    override fun initData() {
        // Starts at 0x0, and the one instance is reused for every type. Its width and height are
        // overwritten before it is handed to the preview.
        layoutParams = FrameLayout.LayoutParams(0,0)
        if (intent != null) {
            // A missing extra falls back to 0, which gives the 1440x1080 full-frame size.
            photographType = intent?.getIntExtra("PhotographType", 0) ?: 0
            if (photographType == 0) {
                cameraSize =  Size(1440,1080)
            } else if (photographType == 1) {
                cameraSize = Size(HomeConstant.standardImageWidth, HomeConstant.standardImageHeight)
            } else if (photographType == 2) {
                // Integer truncation applies. If the standard height were 1001, this would give
                // 500.
                cameraSize = Size(HomeConstant.standardImageWidth, (HomeConstant.standardImageHeight / 2.0f).toInt())
            } else if (photographType == 3) {
                // For example, a height of 1000 gives 333, so three such rows cover 999 px.
                cameraSize = Size(HomeConstant.standardImageWidth, (HomeConstant.standardImageHeight / 3.0f).toInt())
            } else if (photographType == 4) {
                cameraSize = Size((HomeConstant.standardImageWidth / 2.0f).toInt(), HomeConstant.standardImageHeight)
            } else if (photographType == 5) {
                cameraSize = Size(HomeConstant.standardImageWidth, (HomeConstant.standardImageHeight / 2.0f).toInt())
            } else if (photographType == 6) {
                cameraSize = Size((HomeConstant.standardImageWidth / 2.0f).toInt(), (HomeConstant.standardImageHeight / 3.0f).toInt())
            }
        }
    }

    // Sizes the preview and the inflated tile layout for the selected photograph type
    private fun initCameraView() {
        // 0 is the value of View.VISIBLE, so the result image is shown on every call.
        ViewUtils.setViewVisibility(findViewById<ImageView>(R.id.home_camera_image_show), 0)
        when (photographType) {
            0 -> {
                // Type 0 has no tile overlay, so any tiles from an earlier type are removed.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                // Assigning the params, and not only mutating them, is what makes the preview
                // request a new layout.
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                refreshMark()
                // The existing params are changed in place and then set again so the image is
                // measured with the new size.
                val imageResult = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                imageResult.width = cameraSize.width
                imageResult.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = imageResult
            }

            1 -> {
                // Clearing first keeps repeated calls from stacking a second tile layout on the
                // old one.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                // With a null parent, the root's layout attributes from the XML are dropped, and
                // addView gives it the frame's default params.
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_one_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                // LinearLayout.LayoutParams fit only when each image's parent is a LinearLayout.
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_one_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_two_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // The preview and all four tiles get half of cameraSize in each dimension.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_two_camera_image_4)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_three_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Here the width is halved and the full height kept, the reverse of type 1.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_three_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
            }
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_four_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                // Each of the three tiles is one third of the height, truncated, so the rows can
                // fall a pixel or two short of the full height.
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_four_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
            }
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_five_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                // Unlike the other types, the tiles differ: the first spans the full width and the
                // other two are half width, all at half height.
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_five_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(com.wx.camera.mido.R.layout.qt_type_six_camera_image, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Six tiles, each half the width and one third of the height.
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams

                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_1)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_2)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_3)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_4)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_5)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(com.wx.camera.mido.R.id.type_six_camera_image_6)?.layoutParams = LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
            }
        }
    }

}
