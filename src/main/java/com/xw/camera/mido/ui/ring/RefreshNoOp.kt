package com.xw.camera.mido.ui.ring

/**
 * Refresh callback for places where pull-to-refresh is not used.
 */
object RefreshNoOp : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
