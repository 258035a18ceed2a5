/*
 * Collects a light-bar flag and a color resource, then writes both to the activity window in
 * applyStatusBar. getInstance builds a new object on every call, so the setters and applyStatusBar
 * must run on the same instance.
 */
package statusbar.lib.util

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 状态栏设置：深色图标、底色，apply 时写入窗口
 */
class StatusBarStyle private constructor(private val activity: Activity) {
    private var light = false
    private var colorRes = 0

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity) = StatusBarStyle(activity)
    }

    fun setLightStatusBar(light: Boolean) {
        this.light = light
    }

    fun setStatusBarColor(colorRes: Int) {
        this.colorRes = colorRes
    }

    fun applyStatusBar() {
        val window = activity.window
        // Resource 0 means no color was chosen, so the window keeps its current color.
        if (colorRes != 0) window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        val flags = window.decorView.systemUiVisibility
        // Only the light-status-bar bit is set or cleared, and the other visibility flags are
        // kept.
        window.decorView.systemUiVisibility =
            if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
