/*
 * Renders the list element at a lazy index directly; indices must lie within the list.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ListItemContent<T>(
    private val list: List<T>,
    private val content: @Composable (T) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        content(list[index])
    }
}
