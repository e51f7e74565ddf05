/*
 * Renders list items for any lazy index, wrapping it modulo the list size.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CircularItemContent<T>(
    private val list: List<T>,
    private val content: @Composable (T) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An empty list divides by zero.
        val i2 = index % list.size
        content(list[i2])
    }
}
