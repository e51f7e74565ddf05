/*
 * Context key whose equality comes from its ThreadLocal, as data classes compare properties.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

data class ThreadLocalKey(
    val threadLocal: ThreadLocal<*>
) : CoroutineContext.Key<CoroutineContext.Element>
