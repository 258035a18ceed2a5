/*
 * Shows one web page under a title bar. initV fills the title from the intent and sets up the
 * WebView, and initD loads the URL passed as an extra.
 */
package com.xw.camera.mido.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.wx.camera.mido.R
import com.xw.camera.mido.ui.base.MDBaseActivity
import com.xw.camera.mido.util.MDStatusBarUtil

/**
 * 网页页面：标题栏加 WebView，页内链接仍在本页打开
 */
class H5WebActivity : MDBaseActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }

    override fun setLayoutId() = R.layout.qt_activity_web_wm

    @SuppressLint("SetJavaScriptEnabled")
    override fun initV(savedInstanceState: Bundle?) {
        MDStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        MDStatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun initD() {
        // When the URL extra is missing, the page stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        // Back moves through the WebView's history first and closes the activity only when no
        // history is left.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
