/*
 * Runs a block on a cached thread pool and reports the outcome on the main thread. Exactly one of
 * the success or failure callbacks runs, followed by the completed callback.
 */
package com.xw.camera.mido.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * 后台线程执行；结果回调（成功、失败、结束）回到主线程
 */
object Future {
    private val executor = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    class Task internal constructor() {
        private var success: (() -> Unit)? = null
        private var failure: ((Throwable) -> Unit)? = null
        private var completed: (() -> Unit)? = null

        fun onSuccess(block: () -> Unit) = apply { success = block }

        fun onFailure(block: (Throwable) -> Unit) = apply { failure = block }

        fun onCompleted(block: () -> Unit) = apply { completed = block }

        internal fun finish(error: Throwable?) {
            // The callbacks are read inside the posted message. Callbacks chained right after
            // runAsync on the main thread are therefore still seen, even if the block has already
            // finished.
            main.post {
                if (error == null) success?.invoke() else failure?.invoke(error)
                completed?.invoke()
            }
        }
    }

    fun runAsync(block: () -> Unit): Task {
        val task = Task()
        executor.execute {
            val error = try {
                block()
                null
            } catch (e: Throwable) {
                e
            }
            task.finish(error)
        }
        return task
    }
}
