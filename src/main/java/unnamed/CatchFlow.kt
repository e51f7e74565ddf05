/*
 * Collects upstream straight into the collector, passing any throw to catchAndHandle before
 * rethrowing it; only after normal completion does the handler run, once, through a
 * ContextCollector.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class CatchFlow<T>(private val upstream: Flow<T>, private val handler: suspend (FlowCollector<T>, Throwable?) -> Unit) : Flow<T> {
   override suspend fun collect(collector: FlowCollector<T>) {
      try {
         upstream.collect(collector)
      } catch (e: Throwable) {
         // Report the failure to the handler, then rethrow it
         catchAndHandle(EmittedFailure(e), handler, e)
         throw e
      }

      val safeCollector = ContextCollector(collector, coroutineContext)

      try {
         // A null throwable marks normal completion; the wrapper is released on both the throwing
         // and returning paths.
         handler(safeCollector, null)
      } catch (e: Throwable) {
         safeCollector.releaseIntercepted()
         throw e
      }

      safeCollector.releaseIntercepted()
   }
}
