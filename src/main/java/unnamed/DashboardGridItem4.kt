/*
 * Fills one cell of a lazy staggered dashboard grid with sideMenuTitle, showing the state's
 * toolbar title in the theme's primary color.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class DashboardGridItem4(
    private val state: DashboardState,
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        // Uses vertical grid-item padding rather than fillMaxWidth, unlike every other grid item
        // shown here.
        sideMenuTitle(
            modifier = Modifier.padding(vertical = Dimens.gridItemVerticalPadding),
            title = state.toolbarTitle,
            color = state.theme.primaryColor.value,
        )
    }

}
