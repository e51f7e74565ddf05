/*
 * Fetches the songs for a media item, stores their count in the shared counter, and adds each song
 * to the playlist in order.
 */
package unnamed

import kotlin.jvm.internal.Ref

suspend fun loadItemsCoroutine(item: MediaItem2, count: Ref.IntRef, fragment: FragLibrary, playlist: Playlist): Unit? {
    // If the repository or its result is null, returns null and leaves count unchanged.
    val songs = AppContainer.musicRepository()?.
        songsOf(item) ?: return null
    count.element = songs.size

    songs.forEach {
        fragment.addSongToPlaylist(playlist, it)
    }
    return Unit
}
