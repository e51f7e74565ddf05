/*
 * Helpers for flow completion. A failed upstream is represented by an EmittedFailure collector,
 * and throwCollected rethrows its cause. catchAndHandle runs a completion handler and keeps the
 * original failure attached to whatever the handler throws. The two extension functions wrap a
 * flow in CatchFlow or OnCompletionFlow.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Rethrows the failure carried by an [EmittedFailure] collector. */
public fun throwCollected(collector: FlowCollector<*>) {
   if (collector is EmittedFailure) {
      throw collector.cause
   }
}

/** Runs [function]; if it throws, [cause] is attached to that exception as suppressed before rethrowing. */
public suspend fun <T> catchAndHandle(
   collector: FlowCollector<T>,
   function: suspend (FlowCollector<T>, Throwable?) -> Unit,
   cause: Throwable?
) {
   try {
      function(collector, cause)
   } catch (e: Throwable) {
      // Skip when the handler rethrew the same exception, because Throwable.addSuppressed rejects
      // adding an exception to itself.
      if (cause != null && cause !== e) {
         e.addSuppressed(cause)
      }

      // e is rethrown as it is, so the handler's own exception wins and cause only travels along
      // as suppressed.
      throw e
   }
}

/**
 * The handler runs after upstream ends, getting null on normal completion.
 */
public fun <T> Flow<T>.withCompletionHandler(handler: suspend (FlowCollector<T>, Throwable?) -> Unit): Flow<T> = CatchFlow(this, handler)

public fun <T> Flow<T>.onCompletionFlow(action: suspend (FlowCollector<T>) -> Unit): Flow<T> = OnCompletionFlow(action, this)
