package unnamed

import kotlin.jvm.internal.Ref

suspend fun loadItemsCoroutine(item: MediaItem2, count: Ref.IntRef, fragment: LibraryFragment, track: Track): Unit? {
    // A null repository returns null before count is set, leaving it unchanged.
    val songs = AppContainer.musicRepository()?.
        songsOf(item) ?: return null
    count.element = songs.size

    songs.forEach {
        addSongToPlaylistOf(fragment, track, it)
    }
    return Unit
}
