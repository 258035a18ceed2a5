package com.xw.camera.mido.ui.ring

/**
 * The click does nothing, so the dialog just closes with no follow-up action.
 */
class ToShowPermissionFail1 : MDSetTingShowDialog.Linstener {
    override fun onClick() {

    }
}
