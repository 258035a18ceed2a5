/*
 * Replacement for Anko (stubs/), which no registry here serves: the helpers the app calls, written from its callers.
 */
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.widget.TextView

inline fun <reified T : Any> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
