/*
 * Draws one game tile as a clickable column: a card holding the game's cover image, with the
 * English name and description centred below it. Text colour and single-line mode are read from
 * the theme passed in. A null name or description becomes empty text, and a missing assets object
 * gives the image a null model.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import unnamed.GamezopGames.Game

@Composable
fun GameItem(
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    game: Game,
    theme: ThemeUiModel,
    onClick: () -> Unit
) {
  // The click ripple is applied before the padding, so the touch area includes the horizontal
  // spacing.
  Column(
      modifier = modifier
          .fillMaxSize()
          .rippleClickable(
              onClick = onClick
          )
          .width(Dimens.gameItemWidth)
          .padding(horizontal = Dimens.gameItemSpacing),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
  ) {
    C_CardContainer(
        modifier = Modifier.fillMaxWidth()
    ) {
      // The caller's imageModifier is extended with a fixed item-width by image-height size, and
      // the cover is cropped to fill it.
      NetworkImage(
          modifier = imageModifier.run { size(Dimens.gameItemWidth, Dimens.gameImageHeight) },
          model = game.assets?.cover,
          contentScale = ContentScale.Crop
      )
    }

    // The name shows at most two lines before an ellipsis. The theme's rainbow flag is passed
    // through as the single-line setting.
    ConditionalText(
        modifier = Modifier
            .padding(Dimens.textPadding())
            .fillMaxWidth(),
        text = game.name?.en ?: "",
        color = theme.primaryColor.value,
        singleLine = theme.isRainbowText.value,
        fontSize = resolveTextSize(TextSize.Large),
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )

    // The description shows at most three lines, sets no size or weight, and adds bottom padding
    // under the text.
    ConditionalText(
        modifier = Modifier
            .padding(horizontal = Dimens.textPadding())
            .padding(bottom = Dimens.textBottomPadding)
            .fillMaxWidth(),
        text = game.description?.en ?: "",
        color = theme.primaryColor.value,
        singleLine = theme.isRainbowText.value,
        textAlign = TextAlign.Center,
        maxLines = 3,
        overflow = TextOverflow.Ellipsis
    )
  }
}
