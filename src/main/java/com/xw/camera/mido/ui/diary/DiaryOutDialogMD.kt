/*
 * Confirmation dialog built on MDBaseDialog from dialog_out_diary. The cancel button just closes
 * it, while the out button first calls the registered listener's out() and then closes.
 */
package com.xw.camera.mido.ui.diary

import android.app.Activity
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.dialog.MDBaseDialog

class DiaryOutDialogMD(
    private val activity: Activity
) : MDBaseDialog(activity) {

    var lisenter: OnSelectClickListence? = null


    override fun getContentViewId(): Int {
        return R.layout.dialog_out_diary
    }

    override fun init() {
        findViewById<TextView>(com.xw.camera.mido.R.id.tv_cancel).setOnClickListener {
          dismiss()
        }

        findViewById<TextView>(com.xw.camera.mido.R.id.tv_out).setOnClickListener {
            // With no listener set, the button only dismisses.
            lisenter?.out()
            dismiss()
        }
    }


    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    /**
     * Returned to MDBaseDialog as the dialog's width scale.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence){
        this.lisenter = lisenter
    }

    interface OnSelectClickListence{
        fun out()
    }

}
