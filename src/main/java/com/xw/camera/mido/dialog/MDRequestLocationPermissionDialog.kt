/*
 * Shows a dialog fragment that asks about location permission and forwards the user's choice to
 * onLocationDialogClickListener. initWidget wires the three buttons, and onStart sizes the window
 * once the dialog exists.
 */
package com.xw.camera.mido.dialog

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.R as XwR
import com.xw.camera.mido.util.MDSizeUtils

class MDRequestLocationPermissionDialog : MD2BaseDialogFragment() {

    /**
     * When null, every button only dismisses the dialog and no callback runs.
     */
    var onLocationDialogClickListener: OnLocationDialogClickListener? = null

    override fun getLayoutId(): Int = R.layout.qt_hc_dialog_request_location_permission

    override fun initWidget() {
        super.initWidget()
        // Close and tv_not_sett dismiss first and then report cancel, while tv_start reports
        // confirm before dismissing.
        view!!.findViewById<ImageView>(XwR.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
        view!!.findViewById<TextView>(XwR.id.tv_start).setOnClickListener {
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }
        view!!.findViewById<TextView>(XwR.id.tv_not_sett).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
    }

    override fun onStart() {
        super.onStart()
        val lp = dialog?.window?.attributes
        // Attributes are null while there is no dialog or window, and then the default size is
        // kept.
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = MDSizeUtils.dp2px(285F)
            lp.width = MDSizeUtils.dp2px(300F)
            dialog?.window?.attributes = lp
        }
    }

    interface OnLocationDialogClickListener {
        fun onLocationDialogCancel()
        fun onLocationDialogConfirm()
    }
}
