package countdown.timer

import android.os.CountDownTimer

/**
 * Replacement for the countdown-timer library (stubs/, not served): counts down on the main
 * looper, ticking every [interval] ms, and tells its listener each tick, the end, or a stop.
 */
class MDTimer(private val millisInFuture: Long, private val interval: Long) {
    interface CountdownListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
        fun onCancel()
    }

    private var listener: CountdownListener? = null
    private var timer: CountDownTimer? = null

    fun setListener(listener: CountdownListener) {
        this.listener = listener
    }

    fun startTimer() {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                listener?.onFinish()
            }
        }.start()
    }

    fun stopTimer() {
        cancel()
        listener?.onCancel()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
