package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class CompactItemContent(private val fragment: HomeFragment, private val state: HomeState) {
    @Composable
    fun LazyItemScope.content() {
        // Delegates the whole row to the fragment's songs section with the theme.
        fragment.SongsSection(state.theme)
    }
}
