/*
 * Renders the primary section row with LargeUiSpanRuleSmall: indices 0 and 1 take one span each,
 * and index 2 onward takes two.
 */
package unnamed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

class LargeUiItemD(
    private val home: HomeFragment,
    private val state: HomeState
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        home.SectionRow(
            IconRes.primarySection,
            home.viewModel().primaryItems(),
            state.theme(),
            LargeUiSpanRuleSmall
        )
    }
}
