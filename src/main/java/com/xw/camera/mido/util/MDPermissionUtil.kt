/*
 * Permission helpers: one checks that every listed permission is granted, and the other opens this
 * app's page in system settings so the user can grant permissions there.
 */
package com.xw.camera.mido.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

object MDPermissionUtil {

    /** 是否已授予全部权限 */
    fun isGran(permissions: Array<String>, activity: Activity): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /** 打开本应用的系统设置页 */
    fun GoToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
