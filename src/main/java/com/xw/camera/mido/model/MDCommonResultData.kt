package com.xw.camera.mido.model

/**
 * 接口结果：成功带数据，失败带原因
 */
sealed class MDCommonResultData<out T> {
    data class Success<out T>(val data: T) : MDCommonResultData<T>()

    data class Error(val exception: Exception) : MDCommonResultData<Nothing>()
}
