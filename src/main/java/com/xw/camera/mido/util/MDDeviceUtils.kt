/*
 * Device details: the manufacturer name, or an empty string when it is absent, and an identifier
 * kept in MMKV.
 */
package com.xw.camera.mido.util

import android.os.Build
import java.util.UUID

object MDDeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /** 设备标识：首次生成后存下，之后不变 */
    fun getUniqueDeviceId(): String {
        val saved = MDMmkvUtil.getString("device_id")
        if (!saved.isNullOrEmpty()) return saved
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        val id = UUID.randomUUID().toString().replace("-", "")
        MDMmkvUtil.set("device_id", id)
        return id
    }
}
