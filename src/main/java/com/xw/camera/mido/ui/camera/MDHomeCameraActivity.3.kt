package com.xw.camera.mido.ui.camera

import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.wx.camera.mido.R
import com.xw.camera.mido.model.MDMarkMode
import com.xw.camera.mido.ui.base.MDBaseHomeCameraActivity
import com.xw.camera.mido.util.MDDateUtils
import com.xw.camera.mido.util.MDMmkvUtil

// Builds the camera mark overlay view for each mark mode, and helpers that measure the screen.
open class MDHomeCameraActivity : MDBaseHomeCameraActivity() {

    /**
     * JvmField exposes this as a plain Java field with no getter or setter. getMarkView reads it
     * on every call, so it must be set before the overlay is built.
     */
    @JvmField
    var curMode: MDMarkMode? = null

    /**
     * Lazy so that filesDir is first read after the activity has its context, not during
     * construction.
     */
    private val outputDirectory: String by lazy {
        filesDir.absolutePath
    }

    // 这里需要 取出当前的 MarkMode 来
    private fun getMarkView(): View {
        // Read once per call. A missing or empty value makes every location field show the fixed
        // placeholder text instead of a blank.
        var locationCity = MDMmkvUtil.getString("location_city_aoiname")
        // A null curMode or any type outside 1 to 15 falls to the else branch, which shows the
        // mode 1 layout, so an unknown mode never leaves the overlay empty.
        when(curMode?.type) {
            1 -> {
                // Inflated with a null parent, so layout params on the XML root are not applied
                // here.
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            2 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_2, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                var tv_content = mView.findViewById<TextView>(R.id.tv_content)
                // Only mode 2 adds a caption, built around the app name string.
                tv_content.text = "铭记这一刻- -${getString(com.umeng.umzid.R.string.app_name)}"
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            3 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_3, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            4 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_4, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            5 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_5, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            6 -> {
                // Modes 6, 9 and 15 fill in no text; the layout is shown exactly as inflated.
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_6, null)
                return mView
            }
            7 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_7, null)
                var tv_month = mView.findViewById<TextView>(R.id.tv_month)
                // Mode 7 shows the month from MDDateUtils.currentMonthUp() instead of a location.
                tv_month.text = MDDateUtils.currentMonthUp()
                return mView
            }
            8 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_8, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            9 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_9, null)
                return mView
            }
            10 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_10, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            11 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_11, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                var latitude = MDMmkvUtil.getString("location_city_latitude")
                var longitude = MDMmkvUtil.getString("location_city_longitude")
                // Both coordinates must be present; if either is missing, both show "--", so a
                // lone latitude or longitude is never shown. Stored strings are shown as they are,
                // with no formatting.
                if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                    mView.findViewById<TextView>(R.id.tv_latitude).text = "--"
                    mView.findViewById<TextView>(R.id.tv_longitude).text = "--"
                } else {
                    mView.findViewById<TextView>(R.id.tv_latitude).text = "${latitude}"
                    mView.findViewById<TextView>(R.id.tv_longitude).text = "${longitude}"
                }
                return mView
            }
            12 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_12, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            13 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_13, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            14 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_14, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
            15 -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_15, null)
                return mView
            }
            else -> {
                var  mView: View = LayoutInflater.from(this).inflate(R.layout.qt_mark_mode_1, null)
                var tv_location = mView.findViewById<TextView>(R.id.tv_location)
                if (locationCity.isNullOrEmpty()) {
                    tv_location.text = "我在这里"
                } else {
                    tv_location.text = locationCity
                }
                return mView
            }
        }
    }

    // Screen height left below the top bar
    private fun getScreenHeight(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        findViewById<RelativeLayout>(com.xw.camera.mido.R.id.home_camera_top_all).measure(0, 0)
        // Subtracts the top bar's bottom edge from the last layout pass, so the result only drops
        // below the full display height once the bar has been laid out; before that, bottom is 0.
        // Example: a 2340 px display with the bar's bottom at 180 gives 2160.
        return metrics.heightPixels - findViewById<RelativeLayout>(com.xw.camera.mido.R.id.home_camera_top_all).bottom
    }

    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Full display width in pixels; unlike getScreenHeight, no bar is taken off.
        return metrics.widthPixels
    }

    // True when the permission is denied
    private fun hasPermission(permission: String): Boolean {
        // A granted permission returns false, so callers must read true as not granted.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

}
