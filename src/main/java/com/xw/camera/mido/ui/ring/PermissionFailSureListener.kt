/*
 * Listener for MDSetTingShowDialog whose onClick runs no code, so the click adds no action of its
 * own.
 */
package com.xw.camera.mido.ui.ring

class PermissionFailSureListener : MDSetTingShowDialog.Linstener {
    override fun onClick() {

    }
}
