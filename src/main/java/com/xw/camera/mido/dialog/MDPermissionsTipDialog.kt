/*
 * Tells the user which permission is off and where to turn it on in system settings, chosen by
 * code: 1 camera, 2 storage, 3 location. Any other code leaves the layout's texts. The settings
 * path includes the app name, read from resources through tcontext. bt_cancle calls the listener's
 * sure and then dismisses, while bt_quit only dismisses.
 */
package com.xw.camera.mido.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.wx.camera.mido.R

class MDPermissionsTipDialog(context: Context, code :Int) : MDBaseDialog(context) {

    var listener: OnSelectQuitListener? = null
    /**
     * Defaults to 1, but the init block always replaces it with the constructor argument.
     */
    var code = 1
    override fun getContentViewId() = R.layout.qt_dialog_permission_tip_wm
    var tcontext: Context? = null
    init {
        this.tcontext = context;
        this.code = code
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        when(code){
            1-> {
                findViewById<TextView>(com.xw.camera.mido.R.id.permission_tip_wm_title).text = "无法使用相机"
                // tcontext comes from the non-null constructor context, so these safe calls find
                // the resources and the app name is inserted between the brackets.
                findViewById<TextView>(com.xw.camera.mido.R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【相机】中启用照相机"
            }
            2-> {
                findViewById<TextView>(com.xw.camera.mido.R.id.permission_tip_wm_title).text = "无法使用存储权限"
                findViewById<TextView>(com.xw.camera.mido.R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限"
            }
            3-> {
                findViewById<TextView>(com.xw.camera.mido.R.id.permission_tip_wm_title).text = "无法使用位置权限"
                findViewById<TextView>(com.xw.camera.mido.R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + tcontext?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【位置】中启用位置权限"
            }
        }
        // The listener is notified before the dialog closes, and with no listener set this button
        // just dismisses.
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_cancle).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(com.xw.camera.mido.R.id.bt_quit).setOnClickListener {
            dismiss()
        }

    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
