package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The play queue and its current song.
 */
object PlaybackManager {
    @Volatile private var queue: List<Song> = emptyList()
    private var ordered: List<Song> = emptyList()
    private val current = MutableStateFlow<Song?>(null)
    private val queueFlow = MutableStateFlow<List<Song>>(emptyList())

    val scrobbler: PlayHistory = PlayHistory()

    val equalizer: AudioEffects?
        get() = AudioEffects.get().takeIf { it.isAvailable() }

    fun getQueue(): List<Song> = queue

    /**
     * A queue of other songs than the last one becomes the order that [buildQueue] returns to; a
     * reordering of the same songs (shuffling) leaves that order as it was.
     */
    fun setQueue(songs: List<Song>) {
        if (songs.size != ordered.size || songs.toSet() != ordered.toSet()) ordered = songs
        queue = songs
    }

    /**
     * The songs of the queue in the order they were queued, or the library's songs when nothing is
     * queued; shuffled unless [shuffled] is false.
     */
    fun buildQueue(shuffled: Boolean = true): List<Song> {
        val songs = ordered.ifEmpty { AppContainer.allSongs() }
        return if (shuffled) songs.shuffled() else songs
    }

    fun notifyQueueChanged() {
        queueFlow.value = queue
    }

    /**
     * Emits the queue each time [notifyQueueChanged] is called.
     */
    fun queueUpdates(): StateFlow<List<Song>> = queueFlow

    fun firstSong(): Song? = queue.firstOrNull()

    fun setCurrent(song: Song?) {
        current.value = song
    }

    fun currentSong(): Song? = current.value

    /**
     * The current song, anew each time it changes.
     */
    fun currentSongFlow(): StateFlow<Song?> = current

    /**
     * The current song's index in the queue, by id; -1 when it is not queued.
     */
    fun currentIndex(): Int = queue.indexOfFirst { it.id == current.value?.id }
}
