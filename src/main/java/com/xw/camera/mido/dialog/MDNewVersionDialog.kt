package com.xw.camera.mido.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.wx.camera.mido.R

/**
 * 新版本提示：版本号、更新说明；“立即更新”用浏览器下载安装包。强制更新时不能关闭
 */
class MDNewVersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: String
) : MDBaseDialog(context) {

    private val isMust get() = mustUpdate == "1" || mustUpdate.equals("true", true)

    override fun getContentViewId() = R.layout.qt_dialog_new_version

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun init() {
        setCancelable(!isMust)
        findViewById<TextView>(R.id.tv_version).text = "V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).apply {
            visibility = if (isMust) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            if (!isMust) dismiss()
        }
    }
}
