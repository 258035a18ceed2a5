package com.xw.camera.mido.util

import android.util.Base64

object MDBase64Util {
    fun encode(bytes: ByteArray?): String = if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(str: String?): ByteArray = if (str.isNullOrEmpty()) ByteArray(0) else Base64.decode(str, Base64.DEFAULT)
}
