package com.xw.camera.mido.model

/**
 * 图像处理结果：image 为处理后图片的 Base64
 */
class MDComicBean {
    var log_id: Long = 0
    var image: String? = null
}
