/*
 * Renders a staggered grid cell as the lead section row with LargeUiSpanRule: items at index 5 or
 * lower take one span, and index 6 onward take two.
 */
package unnamed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

class LargeUiItemC(
    private val home: HomeFragment,
    private val state: HomeState
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        home.SectionRow(
            IconRes.leadSection,
            home.viewModel().leadItems(),
            state.theme(),
            LargeUiSpanRule
        )
    }
}
