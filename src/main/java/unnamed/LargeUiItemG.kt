/*
 * Renders the quaternary section row in a staggered grid cell, calling SectionRow without a span
 * rule argument, unlike the lead and primary cells.
 */
package unnamed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

class LargeUiItemG(
    private val home: HomeFragment,
    private val state: HomeState
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        home.SectionRow(
            IconRes.quaternarySection,
            home.viewModel().quaternaryItems(),
            state.theme()
        )
    }
}
