/*
 * Shows a static about screen: the top bar gets padding for the status bar and dark mode, the
 * title is fixed, the version line shows the app's version name, and the back icon closes the
 * activity.
 */
package com.xw.camera.mido.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDAppUtils
import com.xw.camera.mido.util.MDStatusBarUtil

class MDAboutUsActivity : MDBaseActivity() {
    override fun initD() {
        var wmQtRlTop: RelativeLayout = findViewById(R.id.rl_top)
        MDStatusBarUtil.setPaddingSmart(this, wmQtRlTop)
        MDStatusBarUtil.darkMode(this)

        var wmQtTvTitle: TextView = findViewById(R.id.tv_title)
        wmQtTvTitle.text = "关于我们"

        var wmQtTvVersion: TextView = findViewById(R.id.tv_version)
        // The version name gets a leading V, so a version name of 1.2.0 shows as V1.2.0.
        wmQtTvVersion.text = "V" + MDAppUtils.getAppVersionName()
    }

    override fun initV(savedInstanceState: Bundle?) {
        var wmQtIvBack = findViewById<ImageView>(R.id.iv_back)
        wmQtIvBack.setOnClickListener {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_about_us_wm
    }
}
