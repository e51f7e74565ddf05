/*
 * Sends the game's url as a Game event to the dashboard's handler when invoked.
 */
package unnamed

import unnamed.GamezopGames.Game

class PhotoClickAction(
    private val viewState: DashboardState,
    private val game: Game
) : () -> Unit {
    override fun invoke() = viewState.onEvent.invoke(UiEvent.Game(game.url))
}
