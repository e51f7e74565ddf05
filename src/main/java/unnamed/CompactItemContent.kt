/*
 * Composes an item whose only action hands the state's theme to the fragment's playCategory.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CompactItemContent(private val fragment: HomeFragment, private val state: HomeState) {
    @Composable
    fun content(scope: LazyItemScope) {
        fragment.playCategory(state.theme())
    }
}
