/*
 * Composes the compact header row, showing the state's theme as the icon, a greeting as the title
 * and a random quote beneath it.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CompactHeaderItem(private val state: HomeState) {
    @Composable
    fun content(scope: LazyItemScope) {
        MusicItemView.Item(
            icon = state.theme(),
            title = MusicUtils.getGreeting(),
            description = MusicUtils.getRandomQuote(),
        )
    }
}
