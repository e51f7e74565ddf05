/*
 * Wraps the given initial value in a new MutableStateFlow.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

object MutableStateFactory {
    fun <T> create(value: T): MutableStateFlow<T> = MutableStateFlow(value)
}
