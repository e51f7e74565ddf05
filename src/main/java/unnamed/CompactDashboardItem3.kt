/*
 * Lazy-list entry that, with the LazyItemScope as receiver, calls showGames at full width using
 * the shared DashboardState.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CompactDashboardItem3(private val c: DashboardState) : ItemContent<LazyItemScope> {
    @Composable
    fun renderItem(item: LazyItemScope) = with(item) {
        showGames(Modifier.fillMaxWidth(), c)
    }
    @Composable
    override fun invoke(item: LazyItemScope) = renderItem(item)
}
