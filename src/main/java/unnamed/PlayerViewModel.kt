/*
 * Keeps seven song lists for the home screen as state flows. They start empty and are filled only
 * when load runs. load reads the whole library and the recent songs once and derives most lists
 * from those two reads, and collectors see each list change as its own assignment lands.
 */
package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The song lists of the home screen, read from the media library and the play history.
 */
class PlayerViewModel : ViewModel() {
    private val suggestions = MutableStateFlow(emptyList<Song>())
    private val lead = MutableStateFlow(emptyList<Song>())
    private val primary = MutableStateFlow(emptyList<Song>())
    private val secondary = MutableStateFlow(emptyList<Song>())
    private val tertiary = MutableStateFlow(emptyList<Song>())
    private val quaternary = MutableStateFlow(emptyList<Song>())
    private val extra = MutableStateFlow(emptyList<Song>())

    /**
     * Reads the lists again, in the background.
     */
    fun load() {
        // Until the first launched read finishes, every flow still holds the empty list it was
        // created with.
        Coroutines.launchIo {
            val all = AppContainer.allSongs()
            val recent = getSongs()
            // A library with fewer than SUGGESTIONS songs yields all of them in random order, and
            // an empty library yields an empty list.
            suggestions.value = all.shuffled().take(SUGGESTIONS)
            lead.value = recent
            primary.value = AppContainer.mostPlayedSongs()
            secondary.value = all.sortedByDescending { it.id }
            tertiary.value = all
            // The queue is read once per load, so later queue changes show here only after load
            // runs again.
            quaternary.value = AppContainer.playbackManager().getQueue()
            // Removes every song equal to one in recent and keeps the library order; for example,
            // all [a, b, c, d] minus recent [c, a] gives [b, d]. toSet makes each membership test
            // a hash lookup.
            extra.value = all - recent.toSet()
        }
    }

    /**
     * The played songs, the last played first.
     */
    fun getSongs(): List<Song> = AppContainer.recentSongs()

    /** A few songs of the library, picked at random. */
    fun getSuggestions(): StateFlow<List<Song>> = suggestions

    /** The played songs, the last played first. */
    fun leadItems(): StateFlow<List<Song>> = lead

    /** The played songs, the most played first. */
    fun primaryItems(): StateFlow<List<Song>> = primary

    /** The library, the last added first. */
    fun secondaryItems(): StateFlow<List<Song>> = secondary

    /** The library, by title. */
    fun tertiaryItems(): StateFlow<List<Song>> = tertiary

    /** The play queue. */
    fun quaternaryItems(): StateFlow<List<Song>> = quaternary

    /** The songs never played. */
    fun extraItems(): StateFlow<List<Song>> = extra

    private companion object {
        const val SUGGESTIONS = 10
    }
}
