/*
 * Base64 helpers; encoding produces a single line with no line breaks and passes null through as
 * null.
 */
package com.xw.camera.mido.util

import android.util.Base64

object MDBase64Util {
    fun encode(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(str: String?): ByteArray = Base64.decode(str, Base64.DEFAULT)
}
