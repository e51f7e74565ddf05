/*
 * Builds a header row: a fixed default icon, then a column with the title over the description.
 * The ThemeUiModel passed as icon supplies only colours and the title's line setting, never the
 * picture.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The home screen's header: the app's icon beside a title and a line of text, in the theme's
 * colour.
 */
object MusicItemView {
    @Composable
    fun Item(icon: ThemeUiModel, title: String, description: String) {
        Row(
            Modifier.fillMaxWidth().padding(vertical = Dimens.paddingSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DrawableImage(Modifier.size(Dimens.iconButtonSize()), drawableRes = ArtPlaceholders.defaultIcon)
            Column(Modifier.padding(start = Dimens.paddingLarge)) {
                // Both texts use primaryColor, and isRainbowText decides whether the title stays
                // on one line.
                C_Title(text = title, color = icon.primaryColor.value, singleLine = icon.isRainbowText.value)
                StyledText(text = description, color = icon.primaryColor.value)
            }
        }
    }
}
