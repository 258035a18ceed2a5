/*
 * Clears the image cache, toasts, then waits 500 ms before re-initialising the continuous-mode
 * view.
 */
package com.xw.camera.mido.ui.camera

import com.xw.camera.mido.util.MDToastUtils
import kotlinx.coroutines.delay

private suspend fun MDHomeCameraFragment.finishAfterSave() {
    cleanImageCache()
    MDToastUtils.showShort("已保存到相册")
    delay(500)
    initContinuousModelView()
}
