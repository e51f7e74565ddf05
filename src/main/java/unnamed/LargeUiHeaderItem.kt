/*
 * Renders a staggered grid header cell that shows the current theme as its icon, a greeting as its
 * title and a random quote as its description.
 */
package unnamed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

class LargeUiHeaderItem(
    private val state: HomeState
) {

    @Composable
    fun renderItem(scope: LazyStaggeredGridItemScope) {
        val theme = state.theme()
        MusicItemView.Item(
            icon = theme,
            title = MusicUtils.getGreeting(),
            description = MusicUtils.getRandomQuote()
        )
    }
}
