package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class CompactHeaderItem(private val state: HomeState) {
    @Composable
    fun LazyItemScope.content() {
        // Header row with the theme as icon, a placeholder title and a quote.
        MusicItemView.Item(
            icon = state.theme,
            title = MusicUtils.placeholder(),
            description = MusicUtils.getRandomQuote(),
        )
    }
}
