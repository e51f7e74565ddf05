package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class CompactSectionItem(
    private val fragment: HomeFragment,
    private val state: HomeState
) {
    @Composable
    fun LazyItemScope.content() {
        // Suggestions card; SpanForLargeIndex gives 2 for more than five songs, else 1.
        fragment.ActionCard(
            RequestCodes.suggestionsTitle,
            fragment.getViewModel().getSuggestions(),
            state.theme,
            SpanForLargeIndex
        )
    }
}
