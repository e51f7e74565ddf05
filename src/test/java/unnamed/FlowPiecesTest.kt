/*
 * Checks the small flow and coroutine helpers one at a time with runBlocking. They cover a
 * completion handler that may emit after upstream and must keep failures in order. They also cover
 * a start action, a flow that can be fused into another context, and delay helpers that turn
 * durations into milliseconds.
 */
package unnamed

import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class FlowPiecesTest {
    private val boom = IllegalStateException("boom")

    @Test
    fun completionHandlerRunsAfterUpstreamAndSeesItsFailure() = runBlocking<Unit> {
        // With no error the handler can still emit, so 3 follows the upstream 1 and 2.
        assertEquals(listOf(1, 2, 3), flowOf(1, 2).withCompletionHandler { c, e -> if (e == null) c.emit(3) }.toList())
        var seen: Throwable? = null
        // The upstream failure reaches both the handler and the collector as the same instance.
        val failed = runCatching { flow<Int> { throw boom }.withCompletionHandler { _, e -> seen = e }.collect() }
        assertSame(boom, failed.exceptionOrNull())
        assertSame(boom, seen)
        // When the handler fails too, its error is the one thrown, with the upstream failure
        // attached as suppressed.
        val handlerError = runCatching { flow<Int> { throw boom }.withCompletionHandler { _, _ -> error("handler") }.collect() }
            .exceptionOrNull()!!
        assertEquals("handler", handlerError.message)
        assertSame(boom, handlerError.suppressed.single())
        // Emitting from another dispatcher breaks the flow's context rule, which kotlinx reports
        // as IllegalStateException.
        val moved = runCatching { flowOf(1).withCompletionHandler { c, _ -> withContext(Dispatchers.Default) { c.emit(2) } }.toList() }
        assertTrue(moved.exceptionOrNull() is IllegalStateException)
        assertThrows(IllegalStateException::class.java) { throwCollected(EmittedFailure(boom)) }
    }

    @Test
    fun startActionEmitsBeforeUpstream() = runBlocking<Unit> {
        // The action's 0 comes before the upstream values.
        assertEquals(listOf(0, 1, 2), flowOf(1, 2).onCompletionFlow { it.emit(0) }.toList())
    }

    @Test
    fun fusedFlowPassesUpstreamOrRunsItInTheFusedContext() = runBlocking<Unit> {
        val thread = flow { emit(Thread.currentThread().name) }
        val plain = FusedFlow(thread)
        // Unfused, the upstream runs on the collector's own thread.
        assertEquals(Thread.currentThread().name, plain.single())
        assertTrue(plain.fuse(Dispatchers.Default, 1, BufferOverflow.SUSPEND).single().startsWith("DefaultDispatcher"))
    }

    @Test
    fun delaysWaitTheirTimeAndYieldFrameOnlyEndsOnCancellation() = runBlocking<Unit> {
        with(CoroutineDelays) {
            // Worked: 500 µs gives 1, 1.5 ms gives 1, and -1 s gives 0. A positive duration never
            // becomes 0, and a negative one becomes 0.
            assertEquals(1L, 500.microseconds.toDelayMillis())
            assertEquals(1L, 1.5.milliseconds.toDelayMillis())
            assertEquals(0L, (-1).seconds.toDelayMillis())
        }
        val start = System.nanoTime()
        withContext(Dispatchers.Default) { CoroutineDelays.delay(30) }
        CoroutineDelays.delayDuration(20.milliseconds)
        // 30 ms plus 20 ms is 50_000_000 ns, the least time both delays together may take.
        assertTrue(System.nanoTime() - start >= 50_000_000)
        // yieldFrame does not return on its own, so only the timeout ends it and the result is
        // null.
        assertNull(withTimeoutOrNull(50) { CoroutineDelays.yieldFrame() })
    }
}
