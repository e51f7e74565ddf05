package unnamed

class PhotoClickAction(
    private val viewState: DashboardViewState,
    private val game: Game
) : () -> Unit {
    /**
     * Sends only the game's id, not the game itself.
     */
    override fun invoke() = viewState.onEvent().invoke(PhotoClickEvent(game.id()))
}
