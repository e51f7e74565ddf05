/*
 * Bundles the home screen's event handler, theme and player-bar model. The theme is private and is
 * read through theme().
 */
package unnamed

/**
 * What the home screen draws from: its event handler, its theme and the player bar's state.
 */
class HomeState(
    val createActionHandler: (UiEvent) -> Unit,
    private val themeUiModel: ThemeUiModel,
    val barState: PlaybackUiModel
) {
    fun theme(): ThemeUiModel = themeUiModel
}
