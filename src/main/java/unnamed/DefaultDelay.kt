/*
 * Implements the coroutine Delay contract with one shared scheduled executor. Each delay schedules
 * a task that resumes the continuation, and cancelling the continuation removes that task. The
 * timer thread is a daemon, so pending delays never keep the process alive.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * The delay for coroutines whose dispatcher keeps no clock of its own: one daemon timer thread
 * resumes them, through their own dispatcher.
 */
@OptIn(InternalCoroutinesApi::class)
object DefaultDelay : Delay {
    /**
     * One thread serves every delay, and tasks fire in order of their due time.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "DefaultDelay").apply { isDaemon = true }
    }

    /**
     * Resumes [continuation] after [timeMillis]; a cancelled continuation drops its timer task.
     */
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val task = timer.schedule({ continuation.resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS)
        // cancel(false) does not interrupt a resume that is already running; it only stops a task
        // that has not fired yet.
        continuation.invokeOnCancellation { task.cancel(false) }
    }
}
