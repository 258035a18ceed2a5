/*
 * Exchanges the client id and secret for an access token over a blocking HTTP call, then stores
 * the token under "access_token" through MDMmkvUtil and returns it. Any exception is logged and
 * turns into null.
 */
package com.xw.camera.mido.util

import com.google.gson.JsonParser
import com.xw.camera.mido.net.getHost
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 图像处理服务的访问令牌：用应用的 key 换取 access_token 存进 MMKV（阻塞，在子线程调用）
 */
object MDAuthService {
    private const val API_KEY = "YOUR_BAIDU_API_KEY"
    private const val SECRET_KEY = "YOUR_BAIDU_SECRET_KEY"

    fun getAuth(): String? = try {
        // The credentials travel as query parameters of a client_credentials grant, and the POST
        // body is empty.
        val url = getHost(3) + "oauth/2.0/token?grant_type=client_credentials&client_id=$API_KEY&client_secret=$SECRET_KEY"
        OkHttpClient().newCall(Request.Builder().url(url).post("".toRequestBody(null)).build()).execute().use { response ->
            val json = JsonParser.parseString(response.body!!.string()).asJsonObject
            // A response without an access_token field returns null and leaves the stored token as
            // it was.
            json.get("access_token")?.asString?.also { MDMmkvUtil.set("access_token", it) }
        }
    } catch (e: Exception) {
        MDLogUtils.e("auth failed: $e")
        null
    }
}
