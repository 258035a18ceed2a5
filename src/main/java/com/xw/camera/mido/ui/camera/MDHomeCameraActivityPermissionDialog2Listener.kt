/*
 * Confirm handler for a permission tip dialog: option 1 re-runs checkAndRequestPermission2 with
 * the stored type and video flag, while any other option opens the app's permission settings.
 */
package com.xw.camera.mido.ui.camera

import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.util.MDPermissionUtil

// 自定义监听器类
class MDHomeCameraActivityPermissionDialog2Listener(
    private val option: Int,
    private val activity: MDHomeCameraActivity,
    private val type: Int,
    private val isShowVideo: Boolean
) : MDPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (option == 1) {
            activity.checkAndRequestPermission2(type, isShowVideo)
        } else {
            MDPermissionUtil.GoToSetting(activity)
        }
    }
}
