/*
 * Bottom-anchored action dialog from dialog_edit_diary with close, edit and delete icons. onCreate
 * sets the layout and the window geometry, then initView wires the icons. Edit and delete report
 * to the OnSelectClickListener before dismissing, and close only dismisses.
 */
package com.xw.camera.mido.ui.diary

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.wx.camera.mido.R

class EditDiaryMDDialog(
    private val activity: Activity
) : Dialog(activity, R.style.UpdateDialog) {

    private var mOnSelectClickListener: OnSelectClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_diary)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Adjusts the window's attributes so the dialog sits at the bottom edge, spans the full
        // width and takes its content height.
        val window: Window = window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView(){
        findViewById<ImageView>(com.xw.camera.mido.R.id.iv_close).setOnClickListener {
           dismiss()
        }
        findViewById<ImageView>(com.xw.camera.mido.R.id.iv_edit).setOnClickListener {
            // The callback runs before dismiss; with no listener, the tap only closes the dialog.
            mOnSelectClickListener?.onEdit()
            dismiss()
        }
        findViewById<ImageView>(com.xw.camera.mido.R.id.iv_delete).setOnClickListener {
            mOnSelectClickListener?.onDelete()
            dismiss()
        }
    }

    fun setOnSelectClickListener(mOnSelectClickListener: OnSelectClickListener?) {
        this.mOnSelectClickListener = mOnSelectClickListener
    }

    interface OnSelectClickListener {
        fun onEdit()
        fun onDelete()
    }

}
