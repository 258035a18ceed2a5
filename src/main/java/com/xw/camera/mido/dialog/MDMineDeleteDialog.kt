/*
 * Asks the user to confirm a delete. bt_sure calls the listener's sure and then dismisses, while
 * bt_cancel only dismisses. The overrides give MDBaseDialog the layout id, a width scale of 0.8
 * and null animations.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.widget.TextView
import com.wx.camera.mido.R

class MDMineDeleteDialog :MDBaseDialog {

    var listener: OnSelectQuitListener? = null
    override fun getContentViewId() = R.layout.qt_dialog_mine_delete_wm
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

    override fun init() {
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_sure).setOnClickListener {
            // The listener runs before dismiss, and with no listener set this button just closes
            // the dialog.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
