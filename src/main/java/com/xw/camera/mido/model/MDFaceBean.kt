package com.xw.camera.mido.model

/**
 * 人脸特效：融合后的图（Base64）
 */
class MDFaceBean(var image: String?, var isFusion: Boolean)
