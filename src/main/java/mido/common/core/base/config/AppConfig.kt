package mido.common.core.base.config

import com.xw.camera.mido.util.MDMmkvUtil

/**
 * 用户是否同意了隐私政策与用户协议；同意后才初始化统计
 */
object AppConfig {
    private const val KEY_AGREED = "agreement_agreed"

    fun shouldInitUmeng(): Boolean = MDMmkvUtil.getBoolean(KEY_AGREED)
}
