package com.xw.camera.mido.net

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

// RetrofitClientMD 构建客户端时用到的设置

internal fun OkHttpClient.Builder.あしさしさしあささし(interceptor: Interceptor) = addInterceptor(interceptor)

internal fun OkHttpClient.Builder.さああめさささ(timeout: Long, unit: TimeUnit) = connectTimeout(timeout, unit)

internal fun OkHttpClient.Builder.あししああしささめめ(timeout: Long, unit: TimeUnit) = readTimeout(timeout, unit)

internal fun OkHttpClient.Builder.しさあめめしさし(timeout: Long, unit: TimeUnit) = writeTimeout(timeout, unit)

internal fun Retrofit.Builder.さしあめしめめ(client: OkHttpClient) = client(client)

internal fun Retrofit.Builder.あしさしさしあささし(factory: Converter.Factory) = addConverterFactory(factory)
