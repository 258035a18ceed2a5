/*
 * Shows a loading dialog with a fixed layout, centered and sized to its content. It ignores
 * outside taps and the back key, so only a call to dismiss can hide it.
 */
package com.xw.camera.mido.ui.huoshan.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.wx.camera.mido.R

/**
 * The context!! throws if a null context is passed.
 */
class MDLoadingDialog(context: Context?) : Dialog(context!!, R.style.UpdateDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sy_dialog_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {

    }


}
