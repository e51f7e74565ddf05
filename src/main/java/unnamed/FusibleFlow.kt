/*
 * Decides, when the flow is collected, whether it needs its own coroutine and buffer. Subclasses
 * supply flowCollect, which emits the upstream values. collect calls flowCollect directly when no
 * context and no capacity were fused in. Otherwise it wraps flowCollect in a flow, buffers that
 * flow if a capacity was set, and moves it to the context with flowOn.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * A flow over an upstream that carries the settings of the operators fused into it: the
 * [context] to run upstream in, the buffer [capacity] and what a full buffer does. With no
 * context and [OPTIONAL_CHANNEL] it collects straight through [flowCollect]; otherwise upstream
 * runs behind a buffer, in [context].
 */
abstract class FusibleFlow<T>(
    flow: Flow<T>,
    val context: CoroutineContext,
    val capacity: Int,
    val onBufferOverflow: BufferOverflow
) : Flow<T> {

    abstract fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T>

    abstract fun getFlow(): Flow<T>

    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // On the fast path no channel is made, and values reach the collector in the caller's
        // coroutine.
        if (context == EmptyCoroutineContext && capacity == OPTIONAL_CHANNEL) return flowCollect(collector)
        val upstream = flow { flowCollect(this) }
        // For example, capacity 16 with an empty context buffers 16 values while staying on the
        // caller's context, because flowOn(EmptyCoroutineContext) returns the flow unchanged.
        val buffered = if (capacity == OPTIONAL_CHANNEL) upstream else upstream.buffer(capacity, onBufferOverflow)
        buffered.flowOn(context).collect(collector)
    }

    companion object {
        /**
         * The capacity that asks for no buffer of its own (kotlinx's Channel.OPTIONAL_CHANNEL).
         */
        const val OPTIONAL_CHANNEL = -3
    }
}
