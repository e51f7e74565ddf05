/*
 * Gives the dashboard a GameCard entry that passes its modifier, game, click action and style
 * straight to GameItem, as its theme and onClick.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import unnamed.GamezopGames.Game

/**
 * The dashboard's game cards.
 */
object GameCards {

    /** [game]'s cover, name and description, in the colours of [style]; a tap runs [onClickAction]. */
    @Composable
    fun GameCard(modifier: Modifier, game: Game, onClickAction: () -> Unit, style: ThemeUiModel) {
        GameItem(modifier = modifier, game = game, theme = style, onClick = onClickAction)
    }
}
