/*
 * Shows a tip dialog in one of two modes chosen by type. When type is 1, the title and content are
 * replaced with a save-success message, and confirming calls the listener's onKnow. Any other
 * value keeps the layout's text and only dismisses the dialog.
 */
package com.xw.camera.mido.ui.huoshan.dialog

import android.content.Context
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDBaseDialog

/**
 * 描述：  提示弹窗
 *
 *
 */
class MDRxrhTipDialog(context: Context, val type: Int = 0) : MDBaseDialog(context) {

    var listener: OnSelectSureListener? = null
    override fun getContentViewId() = R.layout.dialog_rxrh_tip

    override fun init() {
        // The text is set once in init, so type must be fixed at construction; it is a val and
        // cannot change later.
        if (type == 1) {
            findViewById<TextView>(id.tv_title).text = "保存成功"
            findViewById<TextView>(id.tv_content).text = "已成功保存至相册"
        }

        findViewById<TextView>(id.tv_rxrh_tip_sure).setOnClickListener {
            if (type == 1) {
                listener?.onKnow()
            }

            dismiss()
        }
    }

    fun setOnSelectSureListener(listener: OnSelectSureListener?) {
        this.listener = listener
    }

    interface OnSelectSureListener {
        fun onKnow()
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim() = null
    override fun setExitAnim() = null
}
