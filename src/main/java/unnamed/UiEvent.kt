/*
 * Defines the closed set of user actions the UI can emit, from navigation and playback to menu
 * clicks, theme changes, donation and share choices. Nested sealed classes group related events,
 * so a handler can match a whole group or a single member. Because the hierarchy is sealed, a
 * `when` over it can be exhaustive.
 */
package unnamed

sealed class UiEvent {
    /**
     * Returns a no-argument lambda that captures this event. Nothing is sent until the lambda is
     * called, and each call passes this same instance to onEvent.
     */
    fun toCallback(
        onEvent: (UiEvent) -> Unit,
    ): () -> Unit = {
        onEvent(this)
    }

    // Navigation events
    sealed class Destination : UiEvent() {
        data object Player : Destination()
        data object Home : Destination()
        data object Back : Destination()
        /**
         * As a data class, two Library events are equal only when their songsCategory values are
         * equal.
         */
        data class Library(val songsCategory: LibraryCategory) : Destination()
        data object Search : Destination()
        data object VoiceSearch : Destination()
        data object Dashboard : Destination()
    }

    // Playback Control events
    sealed class PlaybackControl : UiEvent() {
        data object PlayPause : PlaybackControl()
        data object TitleLongPress : PlaybackControl()
        data object AlbumArt : PlaybackControl()
        data class SeekChange(val progress: Float) : PlaybackControl()
    }

    data object PlayerScreen : UiEvent()

    // Menu item clicks
    data object Equalizer : UiEvent()
    data object Effects : UiEvent()
    data object Sleep : UiEvent()
    data object Report : UiEvent()
    data object Follow : UiEvent()
    data object Invite : UiEvent()
    data object Quit : UiEvent()
    data object Restart : UiEvent()
    data object Queue : UiEvent()
    data object FloatingPlayer : UiEvent()
    data object PlayAt : UiEvent()
    data object FindDuplicates : UiEvent()

    // Music player commands
    sealed class Target : UiEvent() {
        data object Screen : Target()
        data class Selection(val player: MusicPlayer) : Target()
    }

    // UI mode changes
    data class UiMode(val mode: ThemeMode) : UiEvent()
    data class AnimBg(val animBg: AnimBackground) : UiEvent()

    // Payload for games
    data class Game(val data: String?) : UiEvent()

     sealed class Donate2: UiEvent(){
        data object PayPal : Donate2()
        data object Kofi : Donate2()
        data object Coffee : Donate2()
        /**
         * Donate2.Screen, Target.Screen and ShareTarget.Screen are separate objects, so a match
         * must name the enclosing class.
         */
        data object Screen : Donate2()
    }

    sealed class ShareTarget:UiEvent(){
        data object Screen:ShareTarget()
        data object Browser:ShareTarget()
        data object Share:ShareTarget()
    }
    data object Settings2 : UiEvent()
    data object Rate2 : UiEvent()
    data object About2 : UiEvent()
    /**
     * This is a different object from Destination.Back, so the two are not equal and matching one
     * does not catch the other.
     */
    data object Back : UiEvent()
    data object WhatsAppChannel : UiEvent()
    data object WhatsAppGroup : UiEvent()
    data object FluidScreen : UiEvent()
    data object Games : UiEvent()
    data object Home : UiEvent()
}
