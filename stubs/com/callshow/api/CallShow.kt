/*
 * Stand-in for the account SDK's call-show key (stubs/): the key comes from the account stand-in
 * (accountsdk.account.core.AccountInfoManager), which hands out "account.<appSource>.callshow".
 */
package com.callshow.api

import accountsdk.account.core.AccountInfoCallback
import accountsdk.account.core.AccountInfoManager

interface CallShowCallback {
    fun callshowInfro(s: String?)
}

fun fetch(appSource: String, flag: Boolean, callback: CallShowCallback) {
    AccountInfoManager.getAccountInfo(appSource, flag, object : AccountInfoCallback() {
        override fun callshowInfro(value: String) = callback.callshowInfro(value)
    })
}
