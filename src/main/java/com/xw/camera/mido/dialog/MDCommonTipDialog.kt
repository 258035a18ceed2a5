/*
 * Shows a tip dialog with a title, a message, a confirm button and an optional cancel button, and
 * each button calls its listener and then closes the dialog. The constructor values are kept in
 * fields and applied to the views in init. setTitle and setType later change both the stored field
 * and the text on screen. The click handlers read the listener fields only when a button is
 * pressed, so listeners can be set through the properties or the setters at any point before that.
 */
package com.xw.camera.mido.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.xw.camera.mido.R

/**
 * 通用弹框
 */
class MDCommonTipDialog(mcontext: Context, title: String, content: String, isShowCancle: Boolean = true, mConfirm: String?=null) : MDBaseDialog(mcontext) {
    /**
     * Width ratio handed to the base dialog, here 0.8.
     */
    override fun setWidthScale(): Float {
        return .8f
    }

    private var mTitle: String = title
    private var mContent: String=content
    private var isShowCancle: Boolean = isShowCancle
    private var mConfirm:String?=mConfirm
    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }

    var onClickListen: OnClickListen? = null

    var onClickCancleListen: OnCancleClickListen? = null
    override fun init() {
        if (mContent!=null&&mContent.equals("返回将放弃已拍摄页面，确认返回吗？")){

        }else if (mContent!=null&&mContent.equals("当前编辑的内容还未保存，退出后将清空内容，是否提出？")){

        } else if (mContent!=null&&mContent.equals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确")){

        } else if (mContent!=null&&mContent.equals("重拍替换将删除当前图片，确定重拍吗？")){

        }
        // The cancel listener runs before dismiss; if no listener is set, the call is skipped and
        // the dialog still closes.
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            onClickCancleListen?.onClickCancle()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onClickListen?.onClickConfrim()
            dismiss()
        }
        // An empty title hides the title view rather than leaving a blank row; otherwise the title
        // is shown as given.
        if (mTitle.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_title).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_title).text=mTitle
        }
        if (mContent!=null){
            findViewById<TextView>(R.id.tv_content).text=mContent
        }
        // When isShowCancle is false the cancel button is set to GONE, leaving only confirm.
        if (!isShowCancle) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        // A null mConfirm keeps the confirm text that the layout already has.
        if (mConfirm!=null){
            findViewById<TextView>(R.id.tv_confirm).text=mConfirm
        }
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /**
     * Updates the field and the view together, but a title view hidden in init for an empty title
     * stays hidden.
     */
    fun setTitle(title: String) {
        mTitle = title
        findViewById<TextView>(R.id.tv_title).text=title
    }

    /**
     * Replaces the message shown in the content view.
     */
    fun setType(tip: String){
        mContent=tip
        findViewById<TextView>(R.id.tv_content).text=tip
    }
    override fun getContentViewId(): Int {
        return com.wx.camera.mido.R.layout.dialog_common_tip
    }

    /**
     * No enter or exit animation is supplied; both hooks return null.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
}
