/*
 * Shows a location tip from qt_dialog_mark_location_tip, with null animations and a width scale of
 * 0.8 passed to MDBaseDialog, and closes when bt_cancle is tapped.
 */
package com.xw.camera.mido.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.wx.camera.mido.R

class MDMarkLocationTipDialog : MDBaseDialog {

    override fun getContentViewId() = R.layout.qt_dialog_mark_location_tip
    var tcontext: Context? = null
    constructor(context: Context) : super(context) {
        this.tcontext = context;
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }
}
