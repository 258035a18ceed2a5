/*
 * Builds a Retrofit service for a given host type on top of an OkHttp client that adds common
 * parameters, logs requests and re-wraps each response body. The lazy service calls getService,
 * which builds a fresh client and Retrofit instance from getHost(hostType).
 */
package com.xw.camera.mido.net

import android.annotation.SuppressLint
import com.xw.camera.mido.util.MDAppUtils
import com.xw.camera.mido.util.MDDeviceUtils
import com.xw.camera.mido.util.MDMmkvUtil
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @Description 网络请求客户端
 */
class RetrofitClientMD(hostType:Int) {

    //网络连接超时时间 s
    companion object {
        const val TIME_OUT = 20
    }

     /**
      * Created on first access, then reused for this instance's lifetime.
      */
     internal val service by lazy {
        getService(ApiServiceMD::class.java,hostType)
    }

    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor = Interceptor {
        val response = it.proceed(it.request())

        val responseBody = response.body
        val contentType = responseBody?.contentType()
        // 读取响应体后重新包装，使后续仍可读取
        val string = response.body?.string()
        // Reading the body consumes its stream, so a new body is built from the string with the
        // original content type; a null body stays null.
        return@Interceptor response.newBuilder().body(
            string?.let {
                it.toResponseBody(contentType)
            }
        ).build()
    }

    private fun getClient(): OkHttpClient {
        val builder =
            OkHttpClient.Builder()
        //设置OkHttp的log打印级别
        val logging = HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BASIC)
        // getCommonHeadParams runs once per client build, so reqtime is the build time, not the
        // time of each request.
        builder.addInterceptor(CommonInterceptorMD(getCommonHeadParams()))
            .addInterceptor(logging)
            .addInterceptor(mLoggingInterceptor)
        // Connecting may take 10 seconds, while reads and writes may take TIME_OUT (20) seconds.
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    fun getCommonHeadParams(): MutableMap<String, Any> { //公共参数
        val map: MutableMap<String, Any> = HashMap()
        map["brand"] = MDDeviceUtils.getManufacturer().toLowerCase()
        map["reqtime"] = System.currentTimeMillis()

        map["reqAppSource"] = "mdxj"
        // Dots are removed before parsing, so "1.2.3" becomes 123; a name with non-digit parts
        // throws NumberFormatException.
        map["appver"] = Integer.parseInt(
            MDAppUtils.getAppVersionName().replace(".", "")
        )
        map["reqimei"] = ""
        map["channel"] = MDMmkvUtil.getString("dst_chl") ?: ""
        return map
    }

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val retrofit = Retrofit.Builder()
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getHost(hostType))
                .build()
        return retrofit.create(serviceClass)
    }

}
