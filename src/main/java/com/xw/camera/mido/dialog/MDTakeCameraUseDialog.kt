/*
 * Shows a dialog about what photos are taken for, with a width scale of 0.8; the button and the
 * close icon only dismiss it, and it has no enter or exit animation.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.widget.Button
import android.widget.ImageView

import com.wx.camera.mido.R
import com.xw.camera.mido.R as XwR

/** 拍照用途弹窗 */
class MDTakeCameraUseDialog(context: Context) : MDBaseDialog(context) {
    var tcontext: Context? = context
    private val contentViewId = R.layout.qt_dialog_take_camera_use_wm
    override fun getContentViewId() = contentViewId

    override fun setWidthScale() = 0.8f

    override fun init() {
        findViewById<Button>(XwR.id.bt_konw).setOnClickListener { dismiss() }
        findViewById<ImageView>(XwR.id.iv_close).setOnClickListener { dismiss() }
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

}
