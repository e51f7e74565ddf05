/*
 * Draws the game card for one lazy list position, filling the available height and styled by the
 * dashboard theme. A tap sends the game's url through PhotoClickAction.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxHeight
import unnamed.GamezopGames.Game
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class PhotoItemContent(
    private val games: List<*>,
    private val viewState: DashboardState
) {
    /**
     * A null element draws nothing and leaves an empty item; a non-null element of another type
     * throws a ClassCastException.
     */
    @Composable fun invoke(scope: LazyItemScope, index: Int) {
        (games[index] as Game?)
            ?.let { photoGame ->
                GameCards.GameCard(
                    modifier = Modifier.fillMaxHeight(),
                    game = photoGame,
                    onClickAction = PhotoClickAction(viewState, photoGame),
                    style = viewState.theme
                )
            }
    }
}
