/*
 * A failure notice dialog at a 0.8 width scale. Its only wired action is the cancel button, which
 * closes it without any callback.
 */
package com.xw.camera.mido.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.wx.camera.mido.R

/**
 * 失败提示
 */
class MDRXMHFailDialog(context: Context) : MDBaseDialog(context) {
    var tcontext: Context? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    @SuppressLint("SetTextI18n")
    override fun init() {
        // Dismissing is the only thing the dialog does.
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_cancle).setOnClickListener {
            dismiss()
        }

    }

    private val contentViewId: Int


    /**
     * Sets the layout id read by getContentViewId and keeps the construction context.
     */
    init {
        contentViewId = R.layout.dialog_rxmh_fail
        tcontext = context
    }
}
