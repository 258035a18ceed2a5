package com.xw.camera.mido.ui.home

import accountsdk.account.core.AccountInfoCallback
import accountsdk.account.core.AccountInfoManager

/** 只要题库 appkey 的回调 */
internal interface InfoListener {
    fun jishuInfro(appkey: String)
}

/** 向账号服务取题库 appkey */
internal fun AccountInfoManager.request(appSource: String, flag: Boolean, listener: InfoListener) =
    getAccountInfo(appSource, flag, object : AccountInfoCallback() {
        override fun jishuInfro(value: String) = listener.jishuInfro(value)
    })
