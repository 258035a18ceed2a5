package com.xw.camera.mido.model

/**
 * 一次定位的结果：state 为 1 时成功
 */
data class MDCityBean(
    var state: Int = 0,
    var city: String? = null,
    var district: String? = null,
    var aoiName: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
