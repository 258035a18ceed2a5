/*
 * Shows toasts with the application context and skips null or empty messages.
 */
package com.xw.camera.mido.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xw.camera.mido.app.MDMyApplication

/**
 * 吐司（应用 Context，可在任意线程调用）
 */
object MDToastUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun showShort(msg: String?) = show(msg, Toast.LENGTH_SHORT)

    fun showLong(msg: String?) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: String?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        val show = Runnable { Toast.makeText(MDMyApplication.CONTEXT, msg, duration).show() }
        // On the main thread the toast shows at once. From any other thread it is posted to the
        // main looper, because toasts need a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else handler.post(show)
    }
}
