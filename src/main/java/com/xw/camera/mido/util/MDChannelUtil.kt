/*
 * Reads the UMENG_CHANNEL meta-data value from the app's manifest entry.
 */
package com.xw.camera.mido.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道：清单里的 UMENG_CHANNEL
 */
object MDChannelUtil {
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or key yields an empty string, and a numeric value comes back
        // as its text form.
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
