/*
 * Lazy-list entry that calls showThemesCard at full width, with the LazyItemScope as receiver.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CompactDashboardItem11(private val c: DashboardState) : ItemContent<LazyItemScope> {
    @Composable
    fun renderItem(item: LazyItemScope) = with(item) {
        // Only the theme and cards parts of the state are passed, not the whole DashboardState.
        showThemesCard(Modifier.fillMaxWidth(), c.theme, c.cards)
    }
    @Composable
    override fun invoke(item: LazyItemScope) = renderItem(item)
}
