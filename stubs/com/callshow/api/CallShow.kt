/*
 * Stand-in for the account SDK's call-show key service (stubs/): no key server is reachable here. It hands out the
 * key set for the app source in the system property "account.<appSource>.callshow", or nothing when it is unset.
 */
package com.callshow.api

interface CallShowCallback {
    fun callshowInfro(s: String?)
}

fun fetch(appSource: String, flag: Boolean, callback: CallShowCallback) {
    callback.callshowInfro(System.getProperty("account.$appSource.callshow"))
}
