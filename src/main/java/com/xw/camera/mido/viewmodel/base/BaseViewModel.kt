/*
 * Base ViewModel whose coroutines are cancelled together with viewModelScope. launchRequest also
 * turns request exceptions into a toast or a log entry.
 */
package com.xw.camera.mido.viewmodel.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xw.camera.mido.util.MDLogUtils
import com.xw.camera.mido.util.MDToastUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * 协程在 viewModelScope（主线程）里运行；launchRequest 另外接住请求的异常
 */
open class BaseViewModel : ViewModel() {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }

    /**
     * An IOException shows a toast asking the user to check the network, and other runtime errors
     * are only logged. Anything else propagates.
     */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: IOException) {
            MDToastUtils.showShort("请检查网络")
        } catch (e: CancellationException) {
            throw e
        } catch (e: RuntimeException) {
            MDLogUtils.e("request failed: $e")
        }
    }
}
