/*
 * Holds everything the dashboard needs in one object built from constructor arguments: colours and
 * size, title row, effects and wifi states, cards, header colours and games. Every property is
 * fixed at construction. The games list and the chosen theme id are Compose states, so their
 * contents can still change while the holder stays the same. The nested card holder keeps its own
 * event callback, separate from the outer one.
 */
package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

/**
 * What the dashboard shows and where its buttons go: the colours and window size ([theme]), the
 * title row, the cards' states and the games. Every button sends its [UiEvent] to [onEvent],
 * except the themes card's, which go to [cards]' own handler.
 *
 * [settingsHeaderModel] is the colours of the games' header; the dashboard's cards take [theme].
 */
class DashboardState(
    onAction: (UiEvent) -> Unit,
    layoutConfig: ThemeUiModel,
    settings: EffectsState?,
    header: ToolbarTitle,
    playback: WifiState,
    val cards: CardsState,
    val settingsHeaderModel: ThemeUiModel,
    playlistItems: State<List<Any>>
) {
    /**
     * This is the same callback that was passed in. Routing events somewhere else takes a new
     * DashboardState.
     */
    val onEvent: (UiEvent) -> Unit = onAction
    val theme: ThemeUiModel = layoutConfig
    /**
     * May be null, so every reader has to handle a missing effects state.
     */
    val effects: EffectsState? = settings
    val toolbarTitle: ToolbarTitle = header
    val wifi: WifiState = playback

    /** The games of the games feed; empty until (and unless) it answers. */
    val games: State<List<Any>> = playlistItems

    /**
     * The themes card and the library card: the themes ([simpleThemeConfig], the chosen one's id in
     * [themeIndex]) and the animated backgrounds ([apps]) with their handler, and the library's
     * entries ([items]).
     */
    class CardsState(
        onAction: (UiEvent) -> Unit,
        val simpleThemeConfig: List<MusicPlayer>,
        val themeIndex: MutableIntState,
        val apps: List<AnimBackground>,
        val items: List<CardItem>
    ) {
        /**
         * This is a separate callback from the outer onEvent, so the themes card's buttons can be
         * sent elsewhere.
         */
        val onEvent: (UiEvent) -> Unit = onAction
    }
}
