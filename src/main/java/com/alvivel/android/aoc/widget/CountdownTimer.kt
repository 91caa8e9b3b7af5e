/*
 * An abstract countdown driven by Handler messages and measured with elapsedRealtime, calling
 * onTick about every tickMillis and onFinish at the end. While running, the remaining time is kept
 * as an end instant, nextTickTimeMillis. While paused it is kept in pausedMillis, and pausedMillis
 * > 0 means paused. start loads the countdown into pausedMillis and calls resume only when
 * autoStart is true; otherwise a later resume() starts it.
 */
package com.alvivel.android.aoc.widget

import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CountdownTimer(
    millisInFuture: Long,
    private val tickMillis: Long,
    autoStart: Boolean
) {


    private var countdownMillis = millisInFuture
    // 倒计时结束的时刻（elapsedRealtime）
    private var nextTickTimeMillis = 0L
    // 暂停时剩余的毫秒数
    private var pausedMillis = 0L
    private val initialCountdownMillis = millisInFuture
    private val isPaused = autoStart


    fun cancelMessages() {
        handler.removeMessages(MSG)
    }

    /**
     * Handler() binds to the Looper of the thread that creates the timer, so callbacks run on that
     * thread. It locks the same monitor as start.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@CountdownTimer) {
                val millisLeft = getRemainingMillis()
                if (millisLeft <= 0) {
                    cancelMessages()
                    onFinish()
                } else if (millisLeft < tickMillis) {
                    val delay = millisLeft
                    sendMessageDelayed(obtainMessage(MSG), delay)
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)
                    var delay = tickMillis - (SystemClock.elapsedRealtime() - lastTickStart)
                    // Time spent in onTick is subtracted from the delay. For example, with
                    // tickMillis 1000 and an onTick that takes 1300 ms, the delay goes from -300
                    // to 700.
                    while (delay < 0) delay += tickMillis
                    sendMessageDelayed(
                        obtainMessage(MSG), delay          )
                }
            }
        }
    }

    @Synchronized
    fun start(): CountdownTimer {
        if (countdownMillis <= 0) {
            onFinish()
        } else {
            pausedMillis = countdownMillis
        }
        if (isPaused) {
            resume()
        }
        return this
    }

    fun hasPendingCountdown() = pausedMillis > 0

    val isStarted get() = !hasPendingCountdown()
    fun pause() {
        if (isStarted) {
            // Freezes the remaining time and cancels pending messages. If nothing remains,
            // pausedMillis stays 0 and the timer still counts as started.
            pausedMillis = getRemainingMillis()
            cancelMessages()
        }
    }

    fun resume() {
        if (hasPendingCountdown()) {
            countdownMillis = pausedMillis
            // The end instant is recomputed from the time left at pause, so paused time is not
            // counted.
            nextTickTimeMillis = SystemClock.elapsedRealtime() + countdownMillis
            handler.sendMessage(
                handler.obtainMessage(MSG)
            )
            pausedMillis = 0
        }
    }

    fun getRemainingMillis() =
        if (hasPendingCountdown()) {
            pausedMillis
        } else {
            (nextTickTimeMillis - SystemClock.elapsedRealtime())
                .takeIf { it >= 0 } ?: 0L
        }

    abstract fun onTick(millisUntilFinished: Long)
    abstract fun onFinish()
    companion object {
        private const val MSG = 1
    }
}
