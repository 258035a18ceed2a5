/*
 * A quit confirmation dialog. Its confirm button calls OnSelectQuitListener.sure() and closes. Its
 * cancel button only closes.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.widget.TextView

import com.wx.camera.mido.R

/**
 * 退出提示
 */
class MDQuitTipDialog(context: Context) : MDBaseDialog(context) {
    var listener: OnSelectQuitListener? = null
    var tcontext: Context? = null

    override fun getContentViewId(): Int {
        // Returns the layout id that the init block assigns.
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun init() {
        // The listener is notified before dismiss, and a null listener just skips the
        // notification.
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_quit).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        // Cancel calls nothing on the listener.
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_cancle).setOnClickListener {
            dismiss()
        }

    }

    /**
     * A val with no initializer, which Kotlin allows because the init block at the end assigns it
     * exactly once.
     */
    private val contentViewId: Int

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    init {
        contentViewId = R.layout.qt_dialog_quit_tip_wm
        tcontext = context
    }
}
