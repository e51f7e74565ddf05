/*
 * Turns each emitted index into an animated scroll; emit suspends until it ends, so requests run
 * in order.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

class ScrollToItemCollector(private val state: LazyListState) : FlowCollector<Int> {
    private suspend inline fun scrollTo(i: Int) {
        state.animateScrollToItem(i)
    }

    override suspend fun emit(value: Int) {
        scrollTo(value)
    }
}
