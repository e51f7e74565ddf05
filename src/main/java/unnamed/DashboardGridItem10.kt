/*
 * Fills one cell of a lazy staggered dashboard grid by calling showThemesCard at full width,
 * passing only the state's theme and cards, not the whole state.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class DashboardGridItem10(
    private val state: DashboardState,
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        showThemesCard(
            modifier = Modifier.fillMaxWidth(),
            theme = state.theme,
            cards = state.cards,
        )
    }

}
