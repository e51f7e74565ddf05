/*
 * Suspends coroutines for a set time: a Duration becomes whole milliseconds, then delay parks the
 * coroutine and asks the context's dispatcher, or DefaultDelay when the dispatcher has no delay
 * support, to resume it later. yieldFrame instead waits until it is cancelled.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Delay as DelayExecutor

@OptIn(InternalCoroutinesApi::class)
object CoroutineDelays {
    suspend fun delayDuration(duration: Duration) {
        delay(duration.toDelayMillis())
    }

    suspend fun yieldFrame(): Nothing {
        suspendCancellableCoroutine<Nothing> { /* never resumed; only cancellation ends the wait */ }
    }

    suspend fun delay(timeMillis: Long) {
        // Zero or negative waits return at once without suspending.
        if (timeMillis <= 0L) return
        suspendCancellableCoroutine<Unit> { cont ->
            // Long.MAX_VALUE waits forever, so no resume is scheduled
            if (timeMillis < Long.MAX_VALUE) {
                cont.context.findDelayDispatcher().scheduleResumeAfterDelay(timeMillis, cont)
            }
        }
    }

    fun CoroutineContext.findDelayDispatcher(): DelayExecutor {
        return this[ContinuationInterceptor] as? DelayExecutor ?: DefaultDelay
    }

    fun Duration.toDelayMillis(): Long {
        // Positive durations under one millisecond round up to 1, so 500 microseconds still
        // suspends; zero and negative durations give 0.
        return if (this > Duration.ZERO) inWholeMilliseconds.coerceAtLeast(1L) else 0L
    }
}
