/*
 * Wraps a failure as a collector whose emit always throws the stored cause, so nothing can be
 * emitted after an upstream error.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * The collector a completion handler gets after its upstream failed: any emission rethrows
 * [cause], since nothing downstream may receive values after a failure.
 */
class EmittedFailure(val cause: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw cause
    }
}
