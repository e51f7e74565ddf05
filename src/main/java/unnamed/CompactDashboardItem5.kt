/*
 * Lazy-list entry that calls sideMenuTitle with the LazyItemScope as receiver.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CompactDashboardItem5(private val c: DashboardState) : ItemContent<LazyItemScope> {
    @Composable
    fun renderItem(item: LazyItemScope) = with(item) {
        // The bare Modifier sets no width, and the toolbar title and primary colour value are read
        // from the state at each composition.
        sideMenuTitle(Modifier, c.toolbarTitle, c.theme.primaryColor.value)
    }
    @Composable
    override fun invoke(item: LazyItemScope) = renderItem(item)
}
