/*
 * Runs the action first through a ContextCollector bound to the current coroutine context,
 * releases it, then collects upstream into the original collector; a throwing action releases the
 * wrapper and skips upstream.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class OnCompletionFlow<T>(private val action: suspend (FlowCollector<T>) -> Unit, private val upstream: Flow<T>) : Flow<T> {
   override suspend fun collect(collector: FlowCollector<T>) {
      val safeCollector = ContextCollector(collector, coroutineContext)

      try {
         this.action(safeCollector)
      } catch (e: Throwable) {
         safeCollector.releaseIntercepted()
         throw e
      }

      safeCollector.releaseIntercepted()
      this.upstream.collect(collector)
   }
}
