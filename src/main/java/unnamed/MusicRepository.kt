package unnamed

import android.provider.MediaStore

/**
 * Loads the songs and albums of the device's media library away from the main thread, and hands
 * them over on it.
 */
class MusicRepository internal constructor() {

    /**
     * The songs of [category]: the newest first for new songs, else all songs by title.
     */
    fun loadSongs(category: LibraryCategory, onLoadComplete: (List<Song>) -> Unit) {
        Coroutines.ioThenMain({
            if (category == LibraryCategory.NEW_SONGS) AppContainer.allSongs("${MediaStore.Audio.Media.DATE_ADDED} DESC")
            else AppContainer.allSongs()
        }, onLoadComplete)
    }

    /**
     * The albums of the library's songs, in the order their first songs come.
     */
    fun loadAlbums(onLoadComplete: (List<Album>) -> Unit) {
        Coroutines.ioThenMain({
            AppContainer.allSongs().distinctBy { it.albumId }.map { Album(it.albumId, it.album) }
        }, onLoadComplete)
    }

    fun getSongsForAlbum(album: Album): List<Song> = AppContainer.allSongs().filter { it.albumId == album.id }
}
