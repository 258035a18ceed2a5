/*
 * Compares dotted version strings one number segment at a time.
 */
package com.xw.camera.mido.util

object MDAppSizeUtils {
    /**
     * 服务器版本号是否比本地新：按点分的各段数字依次比较，缺的段当 0
     */
    fun isUpdata(local: String, server: String): Boolean {
        val l = local.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val s = server.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(l.size, s.size)) {
            val a = l.getOrElse(i) { 0 }
            val b = s.getOrElse(i) { 0 }
            // The first segment that differs decides the result. 1.2 against 1.10 compares 2 with
            // 10 and returns true; 1.0 against 1 is equal and returns false.
            if (a != b) return b > a
        }
        return false
    }
}
