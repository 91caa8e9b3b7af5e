/*
 * Coroutine dispatcher that runs blocks by posting them to an Android Handler; its immediate form
 * runs in place when the caller is already on the handler's looper. Delayed resumes use
 * postDelayed and are removed on cancellation, and a refused post cancels the coroutine's context.
 */
@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches coroutines by posting them to a Handler; the immediate form runs in place when already on the handler's looper.
 */
internal class HandlerContext private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : HandlerDispatcher() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * Created on the first read of immediate; the immediate instance points at itself, so
     * immediate.immediate returns the same object.
     */
    @Volatile
    private var immediateContext: HandlerContext? = if (invokeImmediately) this else null

    override val immediate: HandlerContext
        get() = immediateContext ?: HandlerContext(handler, name, true).also { immediateContext = it }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Only the immediate form skips dispatch, and only on the handler's own looper; from any
        // other thread both forms post.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!handler.post(block)) {
            cancelOnRejection(context, block)
        }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable {
            with(continuation) { resumeUndispatched(Unit) }
        }
        // Delays are clamped to 0..Long.MAX_VALUE/2: -5 becomes 0 and Long.MAX_VALUE is halved, so
        // adding the current uptime inside postDelayed cannot overflow.
        if (handler.postDelayed(block, timeMillis.coerceIn(0L, MAX_DELAY))) {
            continuation.invokeOnCancellation { handler.removeCallbacks(block) }
        } else {
            cancelOnRejection(continuation.context, block)
        }
    }

    private fun cancelOnRejection(context: CoroutineContext, block: Runnable) {
        context.cancel(CancellationException("The handler of dispatcher '$this' was closed; the task was rejected"))
        // The block still runs, on Dispatchers.IO, so the now-cancelled coroutine can finish
        // instead of hanging.
        Dispatchers.IO.dispatch(context, block)
    }

    override fun toString(): String {
        val base = name ?: handler.toString()
        return if (invokeImmediately) "$base.immediate" else base
    }

    override fun equals(other: Any?): Boolean {
        // The name is ignored; handler and mode alone decide equality.
        return other is HandlerContext && other.handler == handler && other.invokeImmediately == invokeImmediately
    }

    override fun hashCode(): Int {
        return System.identityHashCode(handler) xor if (invokeImmediately) 1231 else 1237
    }

    private companion object {
        const val MAX_DELAY = Long.MAX_VALUE / 2
    }
}
