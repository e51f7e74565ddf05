/*
 * Draws the library's navigation items as a CircularRow of icon-and-label cells. Sizes and padding
 * come from Dimens, and the text color comes from the model's primary color state.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun C_Library(libraryUIModel: LibraryUIModel) {
    // Tapping a row item runs its action with the model's uiAction. A missing label is shown as
    // empty text.
    CircularRow(
        items = libraryUIModel.navItems,
        onItemClick = { item ->
            item.action(libraryUIModel.uiAction)
        },
        content = { navItem ->
            IconText(
                modifier = Modifier.padding(horizontal = Dimens.iconPadding()),
                iconSize = Dimens.iconSize(),
                padding = PaddingValues(Dimens.textSize()),
                iconResId = navItem.getIconRes(),
                icon = navItem.getVector(),
                bottomPadding = Dimens.spacing(),
                text = navItem.getLabel().orEmpty(),
                textColor = libraryUIModel.primaryColor.value,
                onClick = navItem.action(libraryUIModel.uiAction)
            )
        }
    )
}
