/*
 * Shows a dialog with a title, one text field and cancel and confirm buttons, and hands the
 * trimmed text to a listener when the user confirms. The title also acts as a mode switch, since
 * its wording decides the length limit and what happens to an empty entry. init wires the buttons
 * and then applies the stored values through setContent, which can be called again to reuse the
 * dialog.
 */
package com.xw.camera.mido.ui.edit

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.R.id
import com.xw.camera.mido.dialog.MDBaseDialog
import com.xw.camera.mido.util.MDRxUtils
import com.xw.camera.mido.util.MDToastUtils

/**
 * @Description 编辑内容
 */
class MDEditContentDialog(context: Context, title:String, mHint:String? = null, mContext:String? = null) :
    MDBaseDialog(context) {

    /**
     * Confirming does nothing while this is null. Set it with setConfirmListen or assign it
     * directly.
     */
    var onClickListen: OnClickListen? = null
    private var mTitle:String? = title
    private var mHint:String? = mHint
    private var mContext:String? = mContext
    private val contentViewId: Int = R.layout.dialog_edit_content

    /**
     * A title containing 添加水印 caps input at 30 characters, one containing 新建文件夹 caps it at 8, and
     * any other title caps it at 25. Each call replaces all filters the field had.
     */
    private fun setMaxLeather(){
        if(mTitle!!.contains("添加水印")){
            findViewById<EditText>(id.tv_content).filters = arrayOf(InputFilter.LengthFilter(30))
        }else if(mTitle!!.contains("新建文件夹")){
            findViewById<EditText>(id.tv_content).filters = arrayOf(InputFilter.LengthFilter(8))
        }else{
            findViewById<EditText>(id.tv_content).filters = arrayOf(InputFilter.LengthFilter(25))
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<TextView>(id.tv_cancle).setOnClickListener { dismiss() }
        MDRxUtils.doubleClick(findViewById<TextView>(id.tv_confirm), object : MDRxUtils.OnEvent {
            override fun onEventClick() {
                if (onClickListen != null) {
                    // An entry that is empty after trimming gets a toast for folder and rename
                    // titles. For a watermark title it is still confirmed as an empty string. Any
                    // other title does nothing and leaves the dialog open.
                    if (findViewById<EditText>(id.tv_content).text.toString().trim().isEmpty()) {
                        if(mTitle!!.contains("新建文件夹")){
                            MDToastUtils.showShort("文件夹名称不能为空")
                        }else if(mTitle!!.contains("重命名")||mTitle!!.contains("文件名")){
                            MDToastUtils.showShort("文件名称不能为空")
                        }else if(mTitle!!.contains("添加水印")){
                            // The dialog is dismissed before the callback runs. The field is
                            // cleared afterwards so that a reused dialog opens empty.
                            dismiss()
                            onClickListen!!.onClickConfrim(findViewById<EditText>(id.tv_content).text.toString().trim())
                            findViewById<EditText>(id.tv_content).setText("")
                        }
                    }else {
                        dismiss()
                        onClickListen!!.onClickConfrim(findViewById<EditText>(id.tv_content).text.toString().trim())
                        findViewById<EditText>(id.tv_content).setText("")
                    }
                }
            }
        })

        // Applies the constructor values now that the views exist. The names here refer to the
        // stored fields.
        setContent(mTitle,mHint,mContext)


    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /**
     * Replaces the hint and content. A null title keeps the stored one, as the title on screen
     * stays too, so the length limit and the empty-entry messages still follow it.
     */
    fun setContent(mTitle:String?=null,mHint:String?=null,mContext:String?=null){
        this.mTitle = mTitle ?: this.mTitle
        // Hint and content are stored even when null, but a null only skips the view update, so
        // the field keeps its earlier hint or text.
        this.mHint = mHint
        this.mContext = mContext
        setMaxLeather()
        if(mTitle!=null){
            findViewById<TextView>(id.tv_title).text = mTitle
        }

        if(mHint!=null){
            findViewById<EditText>(id.tv_content).hint= mHint
        }

        if(mContext!=null){
            findViewById<EditText>(id.tv_content).setText(mContext)
            // Moves the cursor to the end of the prefilled text, which the length filter may have
            // cut short.
            findViewById<EditText>(id.tv_content).setSelection(findViewById<EditText>(id.tv_content).length())
        }
    }


    /**
     * Receives the trimmed text, which can be empty for a watermark title.
     */
    interface OnClickListen {
        fun onClickConfrim(content:String)
    }

    /**
     * 添加dialog显示动画
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    /**
     * 添加dialog消失动画
     */
    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
