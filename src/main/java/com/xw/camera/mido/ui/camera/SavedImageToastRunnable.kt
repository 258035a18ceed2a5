/*
 * Runnable form of the post-save step: it clears the image cache, toasts and rebuilds the
 * continuous-mode view with no delay.
 */
package com.xw.camera.mido.ui.camera

import com.xw.camera.mido.util.MDToastUtils

class SavedImageToastRunnable(
    private val fragment: MDHomeCameraFragment,
) : Runnable {
    override fun run() {
        fragment.cleanImageCache()
        MDToastUtils.showShort("已保存到相册")
        fragment.initContinuousModelView()
    }
}
