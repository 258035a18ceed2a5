/*
 * Stand-in for the account SDK's key service (stubs/): no sign-in or key server is reachable here. It hands out the
 * keys of an app source from the settings (system properties) "account.<appSource>.callshow", ".appkey", ".ak" and
 * ".sk"; a key that is unset is not handed out.
 */
package accountsdk.account.core

object AccountInfoManager {
    fun getAccountInfo(appSource: String, flag: Boolean, callback: AccountInfoCallback) {
        val key = { name: String -> System.getProperty("account.$appSource.$name") }
        key("callshow")?.let { callback.callshowInfro(it) }
        key("appkey")?.let { callback.jishuInfro(it) }
        val ak = key("ak")
        val sk = key("sk")
        if (ak != null && sk != null) callback.zijieInfro(ak, sk)
    }
}
