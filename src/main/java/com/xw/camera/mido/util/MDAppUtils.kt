/*
 * Returns the installed app's version name, or an empty string when the package reports none.
 */
package com.xw.camera.mido.util

import com.xw.camera.mido.app.MDMyApplication

object MDAppUtils {
    fun getAppVersionName(): String {
        val context = MDMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
