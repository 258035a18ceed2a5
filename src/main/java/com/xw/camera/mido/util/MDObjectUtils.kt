/*
 * Treats null and empty strings, collections, maps and object arrays as empty. Anything else,
 * including primitive arrays such as IntArray, counts as non-empty.
 */
package com.xw.camera.mido.util

object MDObjectUtils {
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }
}
