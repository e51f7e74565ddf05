/*
 * Renders the secondary section row in a staggered grid cell, calling SectionRow without a span
 * rule argument, unlike the lead and primary cells.
 */
package unnamed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

class LargeUiItemE(
    private val home: HomeFragment,
    private val state: HomeState
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        home.SectionRow(
            IconRes.secondarySection,
            home.viewModel().secondaryItems(),
            state.theme()
        )
    }
}
