/*
 * Renders a staggered grid cell by passing the current theme from HomeState to the fragment's
 * playCategory.
 */
package unnamed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

class LargeUiSectionItem(
    private val home: HomeFragment,
    private val state: HomeState
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        home.playCategory(state.theme())
    }
}
