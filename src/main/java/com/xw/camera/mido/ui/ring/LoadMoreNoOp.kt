package com.xw.camera.mido.ui.ring

/**
 * Load-more callback for places where paging is not used.
 */
object LoadMoreNoOp : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
