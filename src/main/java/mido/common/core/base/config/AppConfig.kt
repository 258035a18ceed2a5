/*
 * Agreement flag stored as a Boolean in MDSharedPreUtils. It is read with a false default, so a
 * fresh install counts as not agreed, and analytics initialisation is gated on the same flag.
 */
package mido.common.core.base.config

import com.xw.camera.mido.util.MDSharedPreUtils

/**
 * 用户是否同意了隐私政策与用户协议；同意后才初始化统计。
 * 记在 MDSharedPreUtils 里，注销账号、撤销协议清空数据时一并清除
 */
object AppConfig {
    private const val KEY_AGREED = "agreement_agreed"

    fun shouldInitUmeng(): Boolean = isAgreed()

    @JvmStatic
    fun isAgreed(): Boolean = MDSharedPreUtils.getInstance().getParam(KEY_AGREED, false) as Boolean

    @JvmStatic
    fun setAgreed(agreed: Boolean) {
        MDSharedPreUtils.getInstance().setParam(KEY_AGREED, agreed)
    }
}
