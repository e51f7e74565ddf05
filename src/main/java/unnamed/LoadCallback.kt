/*
 * Serves as a loader's (List<Song>) -> Unit callback and turns each loaded list into a MusicState.
 */
package unnamed

import androidx.compose.runtime.MutableState

/**
 * Shows loaded songs in [state]: Empty for none, else Loaded.
 */
class LoadCallback(private val state: MutableState<MusicState>) : (List<Song>) -> Unit {
    override fun invoke(songs: List<Song>) {
        state.value = if (songs.isEmpty()) MusicState.Empty else MusicState.Loaded(songs)
    }
}
