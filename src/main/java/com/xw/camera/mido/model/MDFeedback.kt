package com.xw.camera.mido.model

/**
 * 意见反馈（请求体）
 */
class MDFeedback {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}
