/*
 * Wraps a server reply. apiData() returns data only when code is 200 and throws otherwise.
 */
package com.xw.camera.mido.net

data class CommonResultMD<T>(val code: Int, val message: String, var data: T) {
    @Throws(ExceptionMD::class)
    fun apiData(): T? {
        return if (code != 200) {
            throw ExceptionMD(code , message)
        } else {
            data
        }
    }
}
