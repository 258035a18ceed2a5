/*
 * Sends feedback to the server at NEW_URL and returns its reply wrapped by requestMD.
 */
package camera.app.data.repository.remote

import com.xw.camera.mido.model.MDCommonResultData
import com.xw.camera.mido.model.MDFeedback
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.NEW_URL
import com.xw.camera.mido.net.requestMD

/**
 * 意见反馈：成功时返回服务器的回复
 */
class FeedbackRepository {
    suspend fun getFeedback(feedback: MDFeedback): MDCommonResultData<String> = requestMD {
        val result = RetrofitClientMD(NEW_URL).service.getFeedResult(feedback)
        // When apiData yields null, the block falls back to the response's message.
        result.apiData() ?: result.message
    }
}
