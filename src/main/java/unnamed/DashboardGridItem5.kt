/*
 * Fills one cell of a lazy staggered dashboard grid by calling showEffectsCard, stretched to the
 * full cell width and handed the whole dashboard state.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class DashboardGridItem5(
    private val state: DashboardState,
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        showEffectsCard(
            modifier = Modifier.fillMaxWidth(),
            state = state,
        )
    }

}
