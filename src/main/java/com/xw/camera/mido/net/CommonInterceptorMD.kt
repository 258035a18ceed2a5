package com.xw.camera.mido.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 给每个请求加上公共参数（作为请求头）
 */
class CommonInterceptorMD(private val params: MutableMap<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in params) {
            builder.header(key, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
