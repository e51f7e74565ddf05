/*
 * Groups observable primary color, a LibraryUiActions handler and LibraryCategory navigation
 * items.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

data class LibraryUIModel(
    val primaryColor: State<Color>,
    val uiAction: (LibraryUiActions) -> Unit,
    val navItems: List<LibraryCategory>
)
