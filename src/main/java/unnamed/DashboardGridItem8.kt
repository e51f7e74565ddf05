/*
 * Fills one cell of a lazy staggered dashboard grid by calling showWiFiPlayerCard at full width,
 * passing only the state's wifi and theme, not the whole state.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class DashboardGridItem8(
    private val state: DashboardState,
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        showWiFiPlayerCard(
            modifier = Modifier.fillMaxWidth(),
            wifi = state.wifi,
            theme = state.theme,
        )
    }

}
