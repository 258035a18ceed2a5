/*
 * Shows a result dialog whose icon and message depend on status: 0 gives the success image and
 * text, and any other value gives the failure ones. The only way to close it is the tv_sure
 * button, which calls the optional listener and then dismisses.
 */
package com.xw.camera.mido.ui.ring

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.wx.camera.mido.R

class MDSetTingShowDialog(@JvmField val activity: Activity, @JvmField val status: Int = 0) : Dialog(activity, R.style.UpdateDialog), View.OnClickListener {

    @JvmField
    var mLinstener: Linstener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mp_dialog_setting_show)
        // Back presses and outside taps are both disabled, so onClick is the only path to dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    private fun initView() {
        if (status == 0) {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_success)
            findViewById<TextView>(R.id.tv_status).text = "尊享奇妙来电"
        } else {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_fail)
            findViewById<TextView>(R.id.tv_status).text = "未开通相应权限，设置失败"
        }


        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    /**
     * The listener is read when the button is tapped, so it can be set before or after show.
     */
    fun setSureListener(mLinstener: Linstener) {
        this.mLinstener = mLinstener
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing.
     */
    override fun onClick(v: View?) {
        if (mLinstener != null) {
            mLinstener?.onClick()
        }
        dismiss()
    }

    interface Linstener {
        fun onClick()
    }

}
