/*
 * Composes the suggestions row, passing the view model's suggestions, the theme and
 * SpanForLargeIndex to the fragment's SectionRow.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CompactSectionItem(
    private val fragment: HomeFragment,
    private val state: HomeState
) {
    @Composable
    fun content(scope: LazyItemScope) {
        fragment.SectionRow(
            RequestCodes.suggestionsTitle,
            fragment.viewModel().getSuggestions(),
            state.theme(),
            SpanForLargeIndex
        )
    }
}
