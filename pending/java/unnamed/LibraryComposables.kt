package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Each nav item is drawn as an icon with a label. Clicks run the item's action with the model's UI
 * action.
 */
@Composable
fun C_Library(libraryUIModel: LibraryUiModel) {
    CircularRow(
        items = libraryUIModel.getNavItems(),
        onItemClick = { item ->
            item.action(libraryUIModel.getUiAction())
        },
        itemContent = { navItem ->
            iconText(
                modifier = Modifier.padding(horizontal = Dimens.iconPadding()),
                size = Dimens.iconSize(),
                padding = PaddingValues(Dimens.textSize()),
                icon = navItem.getIconRes(),
                iconVector = navItem.getVector(),
                spacing = Dimens.spacing(),
                textSize = navItem.getTextSize(),
                text = navItem.getLabel().orEmpty(),
                textColor = libraryUIModel.getPrimaryColor().value,
                onClick = navItem.action(libraryUIModel.getUiAction())
            )
        }
    )
}
