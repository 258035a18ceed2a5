/*
 * Shows a failure notice from a fixed layout with no enter or exit animation, using a width scale
 * of 0.8. Its cancel button only dismisses the dialog and calls back nobody.
 */
package com.xw.camera.mido.ui.huoshan.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDBaseDialog

class MDRXMHFailDialog(context: Context) : MDBaseDialog(context) {

    var tcontext: Context? = context
    override fun getContentViewId() = R.layout.dialog_rxmh_fail

    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<TextView>(id.bt_cancle).setOnClickListener { dismiss() }
    }


    override fun setEnterAnim() = null
    override fun setExitAnim() = null

    override fun setWidthScale(): Float {
        return 0.8F
    }

}
