/*
 * Wraps a flow as a FusibleFlow, so its context, buffer capacity and overflow settings can be
 * fused into a new wrapper. Collection still goes straight to the wrapped flow.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FusedFlow<T>(
    private val flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    // -3: capacity sentinel handled by the base flow
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : FusibleFlow<T>(flow, context, capacity, onBufferOverflow) {

    /**
     * Returns a new wrapper around the same flow with the given settings and leaves this instance
     * unchanged.
     */
    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): FusedFlow<T> {
        return FusedFlow(flow, context, capacity, onBufferOverflow)
    }

    override fun getFlow(): Flow<T> = flow

    /**
     * Collects the wrapped flow directly; the stored context, capacity and overflow settings take
     * no part here.
     */
    override suspend fun flowCollect(collector: FlowCollector<T>) {
        flow.collect(collector)
    }
}
