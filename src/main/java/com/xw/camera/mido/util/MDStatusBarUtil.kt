/*
 * Makes the status bar transparent with the layout drawn beneath it. A header view can be padded
 * by the status bar height so its content stays clear of the bar.
 */
package com.xw.camera.mido.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏：透明状态栏、深色图标，标题栏让出状态栏高度
 */
object MDStatusBarUtil {

    fun darkMode(activity: Activity, dark: Boolean = true) {
        val window = activity.window
        // The translucent flag would override statusBarColor, and the window must draw system bar
        // backgrounds for the color to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN extends the layout under the bar, and LIGHT_STATUS_BAR switches the
        // bar icons to dark for light backgrounds.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }

    fun setPaddingSmart(context: Context, view: View) {
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed positive height grows, so the added padding does not squeeze the content;
        // wrap_content and match_parent are negative and stay as they are. For example, 168 px
        // with a 72 px bar becomes 240 px. Each call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives zero when the platform dimension is not found.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
