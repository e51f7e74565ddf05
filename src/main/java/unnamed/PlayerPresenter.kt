/*
 * Declares the callbacks a player screen answers: song and position changes, repeat and shuffle
 * modes, errors, visibility checks and resets. It holds no state, and each implementing screen
 * decides how it reacts.
 */
package unnamed

/**
 * A screen of the player as the playback engine sees it: [PlaybackStateManager] tells the screen
 * that shows of each song change and position report.
 */
interface PlayerPresenter {
    fun onMusicChanged(music: Song)
    fun onProgressChanged(progress: Int)
    fun incrementCounter()
    fun refreshIfVisible()
    fun showError(errorMessage: String)
    fun checkVisibility()
    fun asPresenter(): PlayerPresenter
    fun setRepeatMode(repeatMode: Int)
    fun setShuffleMode(shuffleMode: Int)
    fun clearState()
    fun onReset()
    fun isVisibleNow(): Boolean
}
