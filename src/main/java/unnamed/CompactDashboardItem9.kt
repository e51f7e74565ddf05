/*
 * Lazy-list entry that calls showWiFiPlayerCard at full width, with the LazyItemScope as receiver.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CompactDashboardItem9(private val c: DashboardState) : ItemContent<LazyItemScope> {
    @Composable
    fun renderItem(item: LazyItemScope) = with(item) {
        // Only the wifi and theme parts of the state are passed, not the whole DashboardState.
        showWiFiPlayerCard(Modifier.fillMaxWidth(), c.wifi, c.theme)
    }
    @Composable
    override fun invoke(item: LazyItemScope) = renderItem(item)
}
