/*
 * CountDownHelper wraps one Android CountDownTimer and forwards its callbacks to the listener.
 * formatCountdown turns a count of seconds into clock-style text.
 */
package com.solrifen.media.fiveonehl.utils

import android.os.CountDownTimer

interface CountDownListener {
    fun onStart()
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}

/** One countdown reused for each video: start() cancels the running one and starts anew. */
class CountDownHelper {
    /**
     * Set the duration and interval before start; changing them later does not affect a timer
     * already running.
     */
    var millisInFuture = 0L
    var countDownInterval = 1000L
    var listener: CountDownListener? = null
    private var timer: CountDownTimer? = null

    fun start() {
        cancel()
        // onStart fires before the timer is created, so the listener hears it even when
        // millisInFuture is zero.
        listener?.onStart()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                listener?.onFinish()
            }
        }.start()
    }

    /**
     * A cancelled CountDownTimer does not call onFinish, so the listener gets no finish event.
     * Clearing the field makes a second cancel do nothing.
     */
    fun cancel() {
        timer?.cancel()
        timer = null
    }
}

/** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
fun Long.formatCountdown(): String = String.format("%02d:%02d:%02d", this / 3600, this % 3600 / 60, this % 60)
