package com.xw.camera.mido.model

/**
 * 版本配置：status 为 1 时 configValue 是 MDUpdateInfoBean 的 JSON
 */
class MDUpdateBean {
    var status: Int = 0
    var configValue: String? = null
}
