/*
 * Dialog that shows a song's title and singer, with close, set-cl and set-ring buttons. init fills
 * in the texts from bean and wires up the buttons. Each set button calls the optional Linstener
 * and then dismisses the dialog, while close only dismisses it.
 */
package com.xw.camera.mido.ui.ring

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.xw.camera.mido.R
import com.xw.camera.mido.dialog.MDBaseDialog
import com.xw.camera.mido.app.click

class MDRingSettingDialog(private val activity: Activity, private var bean: MDColumnListBean.Data? = null) :
    MDBaseDialog(activity) {

    override fun getContentViewId(): Int {
        return com.wx.camera.mido.R.layout.dialog_ring_setting
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun init() {


        // A null bean or null field sets null text, which leaves the TextView empty.
        findViewById<TextView>(R.id.tv_song_name).text = bean?.title
        findViewById<TextView>(R.id.tv_song_author).text = bean?.singer

        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_set_cl).click {
            mLinstener?.onSetCl()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_ring).click {
            mLinstener?.onSetRing()
            dismiss()
        }
    }


    /**
     * The listener is read at click time, so setButtonListener takes effect whether it is called
     * before or after init.
     */
    private var mLinstener: Linstener? = null

    interface Linstener {
        fun onSetCl()
        fun onSetRing()
    }

    fun setButtonListener(listener: Linstener?) {
        this.mLinstener = listener
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 1f
    }
}
