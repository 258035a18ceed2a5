package com.xw.camera.mido.ui.huoshan

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.xw.camera.mido.util.MDMmkvUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 视觉特效服务：按 type 把图片和参数提交给对应的特效，用存下的 ak/sk 签名，
 * 结果（base64 图片或视频）在主线程交给回调
 */
class MDHSUtils {

    private class Action(val name: String, val version: String, val result: String)

    companion object {
        private val actions = mapOf(
            1 to Action("JPCartoon", "2020-08-26", "image"),
            2 to Action("ConvertPhoto", "2020-08-26", "image"),
            3 to Action("FacePretty", "2020-08-26", "image"),
            4 to Action("AllAgeGeneration", "2022-08-31", "image"),
            5 to Action("ImageAnimation", "2020-08-26", "video"),
            6 to Action("HumanSegment", "2020-08-26", "foreground_image"),
            7 to Action("FaceSwap", "2020-08-26", "image"),
            8 to Action("HairStyle", "2020-08-26", "image"),
            9 to Action("DollyZoom", "2020-08-26", "video")
        )
        /** 特效服务地址；设置 mido.server 时请求那台服务器 */
        private val host get() = System.getProperty("mido.server") ?: "https://visual.volcengineapi.com/"
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
        private val main = Handler(Looper.getMainLooper())
    }

    fun loadHS(type: Int, image: String?, image2: String?, cartoonType: String?, targetAge: Int, hairType: String?, callback: MDHSCallBack) {
        val action = actions[type]
        if (action == null || image.isNullOrEmpty()) {
            main.post { callback.error() }
            return
        }
        Thread {
            val result = try {
                request(action, type, image, image2, cartoonType, targetAge, hairType)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            main.post { if (result.isNullOrEmpty()) callback.error() else callback.finish(result) }
        }.start()
    }

    private fun request(action: Action, type: Int, image: String, image2: String?, cartoonType: String?, targetAge: Int, hairType: String?): String? {
        val form = FormBody.Builder().add("image_base64", image)
        if (!image2.isNullOrEmpty()) form.add("template_base64", image2)
        if (!cartoonType.isNullOrEmpty()) form.add("cartoon_type", cartoonType)
        if (type == 4) form.add("target_age", targetAge.toString())
        if (!hairType.isNullOrEmpty()) form.add("hair_type", hairType)
        if (type == 6) form.add("return_foreground_image", "1")
        val body = form.build()
        val buffer = okio.Buffer()
        body.writeTo(buffer)
        val ak = MDMmkvUtil.getString("ak") ?: ""
        val sk = MDMmkvUtil.getString("sk") ?: ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(sk.toByteArray(), "HmacSHA256"))
        val signature = mac.doFinal(buffer.readByteArray()).joinToString("") { "%02x".format(it) }
        val request = Request.Builder()
            .url("${host}?Action=${action.name}&Version=${action.version}")
            .header("Authorization", "HMAC-SHA256 Credential=$ak, Signature=$signature")
            .post(body)
            .build()
        client.newCall(request).execute().use { response ->
            val json = JsonParser.parseString(response.body?.string() ?: return null).asJsonObject
            if (json.get("code")?.asInt != 10000) return null
            return json.getAsJsonObject("data")?.get(action.result)?.asString
        }
    }
}
