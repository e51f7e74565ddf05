/*
 * The states a song list goes through. LoadCallback chooses Empty or Loaded from a finished load.
 */
package unnamed

/**
 * The state of a list of songs being loaded.
 */
sealed class MusicState {
    data object Loading : MusicState()

    data object Empty : MusicState()

    /** Holds at least one song. */
    data class Loaded(val songs: List<Song>) : MusicState()
}
