/*
 * Holds base addresses and numeric host ids. getHost maps an id to its base URL, and the
 * mido.server system property overrides every id.
 */
package com.xw.camera.mido.net

internal const val IS_DEBUG = false //是否是测试环境

internal const val debugUrl = "https://app-api.sample.example/"


internal const val newUrl = "https://app-api.sample.example/"

internal const val NEW_URL = 2
internal const val OTHER_URL = 3
internal const val JISU_URL = 4 //极速数据（脑筋急转弯）
internal const val VIDEO_URL = 5 //短视频
internal const val BaseJiSuUrl = "https://api.jisuapi.com/"
internal const val BaseVideoUrl = "https://api.kuyinyun.com/"

//百度API接口地址
internal const val bd_api =  "https://aip.baidubce.com/"

//主题编码
internal const val APP_THEME = "sample"

/**
 * Example: getHost(JISU_URL) returns BaseJiSuUrl, but if mido.server is set, that value is
 * returned for any id.
 */
fun getHost(int: Int): String {
    // 设置 mido.server 时，所有接口都请求这一个服务器
    System.getProperty("mido.server")?.let { return it }
    return when (int) {
        NEW_URL -> {
            newUrl
        }
        OTHER_URL -> {
            bd_api
        }
        JISU_URL -> {
            BaseJiSuUrl
        }
        VIDEO_URL -> {
            BaseVideoUrl
        }
        else -> {
            // Any id other than 2 to 5 throws, so callers must pass one of the constants above.
            throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
        }
    }
}
