/*
 * Shows a full-screen, dimmed permission explanation whose title and text depend on code. "0"
 * selects the device text and "1" the storage text, and other codes leave the layout's text. show
 * and dismiss share per-instance flags, so once an instance is dismissed it is never shown again
 * for that code. The back key finishes the owner activity.
 */
package com.xw.camera.mido.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.wx.camera.mido.R

class MDPermissionDialog(context: Context, code: String?) : Dialog(context) {
    private var code: String? = code

    private fun initView(){
        if (code.equals("0")){
            findViewById<TextView>(com.xw.camera.mido.R.id.tv_permission_name).text = "设备权限"
            findViewById<TextView>(com.xw.camera.mido.R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
        }else if (code.equals("1")){
            findViewById<TextView>(com.xw.camera.mido.R.id.tv_permission_name).text = "存储权限"
            findViewById<TextView>(com.xw.camera.mido.R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qt_splash_dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        initView()
    }

    /**
     * Returns true for every key, so no key reaches default handling. On back the owner activity
     * is finished if one was set, and the dialog itself is not dismissed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                getOwnerActivity()?.finish()
            }
        }
        return true
    }


    /**
     * dismiss sets one of these flags, for code "0" or "1", and nothing clears them, so after the
     * first dismiss show does nothing for that code.
     */
    private var isDismiss: Boolean = false
    private var isDismiss1: Boolean = false

    override fun dismiss() {
        Log.e("Permissdialog","dismiss:"+System.currentTimeMillis().toString()+" code = "+code)
        if (code.equals("0")){
            isDismiss = true
        }else if (code.equals("1")){
            isDismiss1 = true
        }
        super.dismiss()
    }

    /**
     * Codes other than "0" and "1", including null, never reach super.show, so such a dialog is
     * never displayed.
     */
    override fun show() {
        Log.e("Permissdialog","show:"+System.currentTimeMillis().toString()+" code = "+code)
        if (code.equals("0")){
            if (!isDismiss){
                super.show()
                // The texts are set again after super.show, which also runs onCreate on the first
                // show.
                initView()
            }
        }else if (code.equals("1")){
            if (!isDismiss1){
                super.show()
                initView()
            }
        }
    }

}
