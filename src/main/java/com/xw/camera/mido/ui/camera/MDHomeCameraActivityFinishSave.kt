/*
 * Returns the activity to the capture state after a burst by clearing the image cache and
 * rebuilding the continuous-mode view; the save path also toasts and waits 500 ms first.
 */
package com.xw.camera.mido.ui.camera

import com.xw.camera.mido.util.MDToastUtils
import kotlinx.coroutines.delay

/**
 * 描述：处理保存完成后清理缓存 + 提示 + 重新初始化
 */
suspend fun MDHomeCameraActivity.finishSaveAndReinit() {
    // 清理图片缓存
    cleanImageCache()

    // 提示保存成功
    MDToastUtils.showShort("已保存到相册")

    // 等待500毫秒
    delay(500)

    // 重新初始化连拍模式视图
    initContinuousModelView()
}

/**
 * 描述：取消连拍后清理缓存并回到拍照状态，不提示保存
 */
fun resetCaptureState(activity: MDHomeCameraActivity) {
    activity.cleanImageCache()
    activity.initContinuousModelView()
}
