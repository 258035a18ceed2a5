/*
 * Confirm handler for an MDPermissionsTipDialog: mode 1 re-runs checkAndRequestPermission1 with
 * the stored type and video flag.
 */
package com.xw.camera.mido.ui.camera

import com.xw.camera.mido.dialog.MDPermissionsTipDialog
import com.xw.camera.mido.util.MDPermissionUtil

class PermissionTipSureListener2(
    private val mode: Int,
    private val fragment: MDHomeCameraFragment,
    private val type: Int,
    private val isShowVideo: Boolean,
) : MDPermissionsTipDialog.OnSelectQuitListener {

    override fun sure() {
        if (mode == 1) {
            fragment.checkAndRequestPermission1(type, isShowVideo)
        } else {
            // Every mode except 1 lands here. requireActivity throws if the fragment is detached
            // when the user confirms.
            MDPermissionUtil.GoToSetting(fragment.requireActivity())
        }
    }
}
