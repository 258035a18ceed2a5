/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. init
 * binds the sure button to the onClickSure listener and the cancel button to dismiss only. It then
 * builds the warning text with MDSpanUtils, inserting the app name string three times.
 */
package com.xw.camera.mido.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.xw.camera.mido.R
import com.xw.camera.mido.util.MDSpanUtils

import com.xw.camera.mido.app.click

/**
 *  撤销同意确认弹框
 */
class MDDeleteUserDialog(context: Context) : MDBaseDialog(context) {
    override fun setWidthScale(): Float {
        return .8f
    }

    override fun init() {
        // The listener runs first, then dismiss; with no listener set, the dialog only closes.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // Segments are appended in reading order, and the app name is read from a string resource
        // through the context each time init runs.
        MDSpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("的服务。确定撤销?").create()
    }


    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    /**
     * Has the same effect as assigning onClickListen directly.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    override fun getContentViewId(): Int {
        return com.wx.camera.mido.R.layout.qt_dialog_delete_user
    }

    /**
     * Neither an enter nor an exit animation is given; both return null.
     */
    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }
}
