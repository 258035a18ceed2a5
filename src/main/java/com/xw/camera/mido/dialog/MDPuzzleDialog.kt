/*
 * A confirm dialog whose message depends on step. Its two buttons each report to an optional
 * OnClickListener and then dismiss. Width scale and enter and exit animations are returned to
 * MDBaseDialog through its overrides.
 */
package com.xw.camera.mido.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.xw.camera.mido.app.click
import com.xw.camera.mido.R

/**
 * step is fixed at construction; init reads it once to pick the message text.
 */
class MDPuzzleDialog(val activity: Activity, private var step: Int) : MDBaseDialog(activity) {

    var onClickListen: OnClickListener? = null
    //布局
    override fun getContentViewId(): Int {
        return com.wx.camera.mido.R.layout.qt_dialog_puzzle
    }

    //宽度比例
    override fun setWidthScale(): Float {
        // Width passed to the base dialog as a fraction, 0.9.
        return 0.9f
    }

    //进入的动画
    override fun setEnterAnim(): Void? {
        return null
    }

    //退出的动画
    override fun setExitAnim(): Void? {
        return null
    }


    // step 1 shows the prompt for the unsaved stitched image
    override fun init() {
        if (step == 1) {
            findViewById<TextView>(R.id.dialog_puzzle_content).text = "拼接的长图还未保存，是否看视频保存？"
        } else {
            findViewById<TextView>(R.id.dialog_puzzle_content).text = "是否观看视频保存至本地？"
        }

        // Both buttons call the listener before dismissing; with no listener set they still close
        // the dialog.
        findViewById<TextView>(R.id.dialog_puzzle_cancel).click {
            if (onClickListen != null)
                onClickListen!!.onClickCancel()
            dismiss()
        }

        findViewById<TextView>(R.id.dialog_puzzle_sure).click {
            if (onClickListen != null)
                onClickListen!!.onClickAgree()
            dismiss()
        }

    }


    /**
     * 确定取消事件的接口
     */
    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }

    /**
     * 设置确定取消按钮的回调
     */
    fun setOnSureListener(onClickListen: OnClickListener) {
        this.onClickListen = onClickListen
    }


}
