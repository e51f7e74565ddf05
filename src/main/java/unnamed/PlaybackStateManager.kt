/*
 * Routes the screens' play requests to the player service connection and is itself the listener
 * passed with each request. It turns the service's reports into state flows and calls on the
 * current presenter. Position and errors are kept as flows, the playing state goes back to the
 * connection, and song changes go only to the presenter.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the screens call to play: it hands songs to the player service and follows what the service
 * reports (playing, position, errors).
 */
object PlaybackStateManager : PlayerListener {
    private val position = MutableStateFlow(0)
    private val error = MutableStateFlow<String?>(null)

    /**
     * The screen that shows now; it is told of each song change and position report.
     */
    var presenter: PlayerPresenter? = null

    /**
     * Plays [song], with [queue] as the queue.
     */
    fun play(song: Song, queue: List<Song>) {
        // Passes itself as the listener, so reports for this item arrive in the overrides below.
        PlayerServiceConnection.updatePlayback(PlaybackItem(song, queue), this)
    }

    /**
     * Plays the songs of [library] from the first one and hands them to [callback]; nothing plays
     * when it holds none.
     */
    fun play(library: LibraryCategory, callback: (List<Song>) -> Unit) {
        val songs = AppContainer.songs(library)
        songs.firstOrNull()?.let { play(it, songs) }
        // The callback runs even when the category is empty, and then gets the empty list.
        callback(songs)
    }

    /**
     * The current song has gone (removed from the device): with [skip], the player moves on to the
     * next song of the queue.
     */
    fun refresh(skip: Boolean) {
        // With no running service this does nothing, and the same holds for togglePlayPause.
        if (skip) currentPlayer()?.playNextOrPrevious(true)
    }

    fun togglePlayPause() {
        currentPlayer()?.togglePlayback()
    }

    /**
     * The player of the running service; null while no service runs.
     */
    fun currentPlayer(): MediaPlayerHolder? =
        PlayerServiceConnection.getPlayerService()?.mediaPlayerHolder

    /**
     * The playing song's position in milliseconds, as last reported.
     */
    fun position(): StateFlow<Int> = position

    /**
     * The player's last error message, null until one is reported.
     */
    fun lastError(): StateFlow<String?> = error

    override fun onPlayingChanged(isPlaying: Boolean) {
        PlayerServiceConnection.setPlaying(isPlaying)
    }

    override fun onPositionChanged(position: Int) {
        this.position.value = position
        // The flow keeps the position even while no presenter is set.
        presenter?.onProgressChanged(position)
    }

    override fun onSongChanged(song: Song) {
        presenter?.onMusicChanged(song)
    }

    override fun onError(message: String) {
        // A repeated message equal to the last one is not emitted again to collectors.
        error.value = message
    }
}
