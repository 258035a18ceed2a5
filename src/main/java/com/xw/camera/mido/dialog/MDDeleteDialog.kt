/*
 * Confirms account deletion in one of two steps, chosen by step: 1 shows the first prompt, and any
 * other value shows the final warning. init fills in the button text, title and message for that
 * step. The message is rendered from HTML so that one phrase is drawn in red. init then wires the
 * sure button to the agree listener and the cancel button to a plain dismiss.
 */
package com.xw.camera.mido.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView

import com.xw.camera.mido.R

import com.xw.camera.mido.app.click

/**
 * 注销账号第一步二步弹框
 */
class MDDeleteDialog(context: Context,step:Int) : MDBaseDialog(context) {
    private var step: Int = step
    override fun setWidthScale(): Float {
      return  .8f
    }

    override fun init() {
        // Only step 1 gets the first prompt; 2, 0 or any other number gets the second text.
        if (step==1){
            findViewById<TextView>(R.id.tv_sure).text="确定"
            findViewById<TextView>(R.id.tv_title).text="确认注销"
            findViewById<TextView>(R.id.tv_content).text=
                    Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")

        }else{
            findViewById<TextView>(R.id.tv_sure).text="注销"
            findViewById<TextView>(R.id.tv_title).text="注销提示"
            findViewById<TextView>(R.id.tv_content).text=
                    Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")


        }
        // The listener, if set, runs before dismiss; without one the dialog just closes.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
    }

    /**
     * Has the same effect as assigning onClickListen directly.
     */
    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    override fun getContentViewId(): Int {
        return com.wx.camera.mido.R.layout.qt_dialog_delete
    }

    /**
     * Both animation hooks return null.
     */
    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
       return null
    }
}
