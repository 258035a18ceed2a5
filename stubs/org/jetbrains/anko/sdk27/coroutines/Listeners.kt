/* Replacement for Anko's coroutine listeners (stubs/), not served: runs the handler on the main thread per click or seek-bar change. */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(Dispatchers.Main) { handler(v) } }
}

/** The seek bar's listener, built from the handlers the caller sets; each runs on the main thread. */
class __SeekBar_OnSeekBarChangeListener : android.widget.SeekBar.OnSeekBarChangeListener {
    private var progressChanged: (suspend CoroutineScope.(android.widget.SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(listener: suspend CoroutineScope.(android.widget.SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }

    override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
        val handler = progressChanged ?: return
        GlobalScope.launch(Dispatchers.Main) { handler(seekBar, progress, fromUser) }
    }

    override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) = Unit
}

fun android.widget.SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) {
    setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply(init))
}
