package com.xw.camera.mido.util

import java.util.concurrent.Executors

/**
 * 后台线程执行
 */
object Future {
    private val executor = Executors.newCachedThreadPool()

    fun runAsync(block: () -> Unit) {
        executor.execute(block)
    }
}
