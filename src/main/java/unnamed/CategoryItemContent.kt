/*
 * Draws one selectable category card: a rounded image with a selection icon stacked on its
 * top-start corner, and the category name below it. A card counts as selected when its entry's id
 * matches the cards state's theme index. A tap sends a selection event for that entry through the
 * same state's event handler.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource

class CategoryItemContent(
    private val categories: List<MusicPlayer>,
    private val cardsState: DashboardState.CardsState,
    private val theme: ThemeUiModel
) {
    @Composable fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list passes indices from 0 up to the count it was given, so this lookup stays
        // in range only while that count came from this same list.
        val categoryItem = categories[index]

        // For example, with a themeIndex of 2, only the entry whose id is 2 is marked; if no id
        // matches, every card shows the unselected icon.
        val isSelected = categoryItem.id == cardsState.themeIndex.intValue

        Column(
            modifier = ModifierUtils.clickableCard(
                modifier = Modifier.padding(vertical = Dimens.spacingMedium()),
                backgroundColor = theme.secondaryColor.value,
                onClick = UiEvent.Target.Selection(categoryItem).toCallback(cardsState.onEvent)
            ),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingTiny()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                AppImage.ResourceImage(
                    model = categoryItem.gradient,
                    contentDescription = categoryItem.name,
                    modifier = Modifier
                        .width(Dimens.imageWidth())
                        .height(Dimens.imageHeight())
                        .clip(RoundedCornerShape(Dimens.spacingMedium())),
                    contentScale = ContentScale.Inside
                )

                Icon(
                    imageVector = ImageVector.vectorResource(if (isSelected) {
                        Drawables.selectedIcon
                    } else {
                        Drawables.unselectedIcon
                    }),
                    contentDescription = categoryItem.name,
                    modifier = Modifier.padding(Dimens.spacingTiny()),
                    tint = if (isSelected) {
                        Color.Unspecified
                    } else {
                        Color.Gray
                    }
                )
            }

            AppText.Label(
                text = categoryItem.name,
                color = theme.primaryColor.value,
                fontSize = Dimens.labelFontSize(),
                darkTheme = AppSettings.instance().getThemeMode() == ThemeMode.Night
            )
        }
    }
}
