/*
 * Checks that each emission comes from the same coroutine context as the collection, then passes
 * the value on. If it does not, the collector fails instead of forwarding the value.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes a flow operator's own emissions to [collector], only from the context the flow is
 * collected in ([collectContext]), as kotlinx's SafeCollector does.
 */
class ContextCollector<T>(
    private val collector: FlowCollector<T>,
    private val collectContext: CoroutineContext
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The Job is removed from both contexts before comparing, so being a different child job
        // does not count as a change of context. A different dispatcher, for example, fails the
        // check with IllegalStateException.
        check(currentCoroutineContext().minusKey(Job) == collectContext.minusKey(Job)) {
            "Flow invariant is violated: emission from another context"
        }
        collector.emit(value)
    }

    /**
     * Ends the operator's use of this collector. Nothing is intercepted here, so nothing is held
     * to release.
     */
    fun releaseIntercepted() {}
}
