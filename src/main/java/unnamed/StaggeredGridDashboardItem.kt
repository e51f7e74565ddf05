/*
 * Staggered-grid entry that, with the LazyStaggeredGridItemScope as receiver, calls showModesCard
 * at full width using the shared DashboardState.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class StaggeredGridDashboardItem(private val c: DashboardState) : ItemContent<LazyStaggeredGridItemScope> {
    @Composable
    fun renderItem(item: LazyStaggeredGridItemScope) = with(item) {
        showModesCard(Modifier.fillMaxWidth(), c)
    }
    @Composable
    override fun invoke(item: LazyStaggeredGridItemScope) = renderItem(item)
}
