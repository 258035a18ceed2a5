package com.xw.camera.mido.net

import com.xw.camera.mido.model.MDCommonResultData

/**
 * 发起请求：拿到数据为 Success；请求失败、非 200 或没有数据为 Error
 */
suspend fun <T : Any> requestMD(block: suspend () -> T?): MDCommonResultData<T> = try {
    val data = block()
    if (data != null) MDCommonResultData.Success(data) else MDCommonResultData.Error(NullPointerException("no data"))
} catch (e: Exception) {
    MDCommonResultData.Error(e)
}
