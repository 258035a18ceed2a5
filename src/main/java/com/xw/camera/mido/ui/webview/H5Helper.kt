/*
 * Opens H5WebActivity with a URL and a title. showWeb reads the URL from MMKV under the given key;
 * showRingWeb passes its URL directly with an empty title.
 */
package com.xw.camera.mido.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.xw.camera.mido.util.MDMmkvUtil

/**
 * 打开网页：协议页的地址取自 MMKV 里该 key 的值
 */
object H5Helper {

    fun showWeb(context: Context, key: String, title: String, mode: Int = 0) {
        open(context, MDMmkvUtil.getString(key), title)
    }

    fun showRingWeb(activity: Activity, url: String, tag: String) {
        open(activity, url, "")
    }

    private fun open(context: Context, url: String?, title: String) {
        val intent = Intent(context, H5WebActivity::class.java)
            .putExtra(H5WebActivity.EXTRA_URL, url)
            .putExtra(H5WebActivity.EXTRA_TITLE, title)
        // A context that is not an Activity has no task to start into, so the new-task flag is
        // added.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
