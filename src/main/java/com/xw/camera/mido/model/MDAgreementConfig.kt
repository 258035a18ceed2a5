package com.xw.camera.mido.model

/**
 * 协议地址：protocolType 1 隐私政策，2 用户协议，7 第三方SDK列表，8 个人信息收集清单
 */
class MDAgreementConfig {
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
