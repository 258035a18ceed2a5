/*
 * True for a null or zero-length character sequence. Whitespace counts as text.
 */
package com.xw.camera.mido.util

object MDStringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
