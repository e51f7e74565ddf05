/*
 * Builds every library list from AppContainer's songs, except genres, which are queried from
 * MediaStore. Each load function runs its work through Coroutines.ioThenMain. The lookups songsOf,
 * songsInFolder, songsOfItem and getSongsForAlbum run on the calling thread and filter the full
 * list again on every call.
 */
package unnamed

import android.provider.MediaStore
import androidx.lifecycle.LifecycleOwner
import java.io.File
import siva.app.music7pro.app.MusicApplication
import siva.app.music7pro.app.activities.PermissionManager

/**
 * The library's lists of the device's songs, albums, artists, genres and folders. The loaders read on a
 * background thread and hand their lists to the main thread.
 */
object MusicRepository {

    /**
     * Loads the songs that [category] lists and hands them to [onLoadComplete]; with an [owner]
     * (a screen's view), only while it lasts. The loaders below do the same.
     */
    fun loadSongs(category: LibraryCategory, owner: LifecycleOwner? = null, onLoadComplete: (List<Song>) -> Unit) {
        // Copied into a new mutable list, so the callback gets its own list rather than the
        // source's.
        Coroutines.ioThenMain(owner, { songsOf(category).toMutableList() }, onLoadComplete)
    }

    fun loadArtists(owner: LifecycleOwner? = null, onLoadComplete: (List<MediaItem2>) -> Unit) {
        // distinct keeps first-appearance order, so songs that share an artist name give one
        // MediaItem2.
        Coroutines.ioThenMain(owner, { AppContainer.allSongs().map { it.artist }.distinct().map { MediaItem2(it) } }, onLoadComplete)
    }

    fun loadFolders(owner: LifecycleOwner? = null, onLoadComplete: (List<Folder>) -> Unit) {
        Coroutines.ioThenMain(owner, {
            // groupBy keeps first-seen order. A song at /music/a.mp3 joins folder /music, named
            // music, and the folder's count is the size of its group.
            AppContainer.allSongs().groupBy { folderOf(it) }.map { (path, songs) -> Folder(path, File(path).name, songs.size) }
        }, onLoadComplete)
    }

    /**
     * Loads the genres that the media library knows, by name.
     */
    fun loadGenres(owner: LifecycleOwner? = null, onLoadComplete: (List<PlaylistItem>) -> Unit) {
        Coroutines.ioThenMain(owner, { genres() }, onLoadComplete)
    }

    fun songsOf(artist: MediaItem2): List<Song> = AppContainer.allSongs().filter { it.artist == artist.name }

    fun songsInFolder(folder: Folder): List<Song> = AppContainer.allSongs().filter { folderOf(it) == folder.id }

    /**
     * The songs of [genre], as the media library's genre members list them.
     */
    fun songsOfItem(genre: PlaylistItem): List<Song> {
        // Without the permission the query is never made and the result is empty.
        if (!PermissionManager.instance.isGranted()) return mutableListOf()
        // Collects the AUDIO_ID column into a set for membership tests. A null cursor gives an
        // empty set, so no songs match.
        val ids = MusicApplication.instance.contentResolver.query(
            MediaStore.Audio.Genres.Members.getContentUri("external", genre.id),
            arrayOf(MediaStore.Audio.Genres.Members.AUDIO_ID), null, null, null
        )?.use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toSet() }.orEmpty()
        return AppContainer.allSongs().filter { it.id in ids }
    }

    private fun songsOf(category: LibraryCategory): List<Song> = when (category) {
        // Passes a newest-first DATE_ADDED order rather than sorting here.
        LibraryCategory.NEW_SONGS -> AppContainer.allSongs("${MediaStore.Audio.Media.DATE_ADDED} DESC")
        // Sorting by the normalized album name puts each album's songs together. sortedBy is
        // stable, so songs within an album keep their original order.
        LibraryCategory.ALBUMS -> AppContainer.allSongs().sortedBy { SortKeys.normalize(it.album) }
        LibraryCategory.FAVORITES -> AppContainer.favoriteSongs()
        LibraryCategory.PLAYLISTS -> AppContainer.playlistSongs()
        LibraryCategory.RECENT -> AppContainer.recentSongs()
        LibraryCategory.QUEUE -> PlaybackManager.getQueue()
        else -> AppContainer.allSongs().sortedWith(PlayerSettings.prefs().getSongsSortType().comparator)
    }

    private fun genres(): List<PlaylistItem> {
        if (!PermissionManager.instance.isGranted()) return emptyList()
        // The query itself orders genres by name, and a null cursor yields an empty list.
        return MusicApplication.instance.contentResolver.query(
            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME), null, null, MediaStore.Audio.Genres.NAME
        )?.use { c -> generateSequence { if (c.moveToNext()) PlaylistItem(c.getLong(0), c.getString(1)) else null }.toList() }
            .orEmpty()
    }

    /**
     * A path with no parent maps to the empty-string folder.
     */
    private fun folderOf(song: Song): String = File(song.path).parent ?: ""

    /**
     * The albums of the library's songs, in the order their first songs come.
     */
    fun loadAlbums(owner: LifecycleOwner? = null, onLoadComplete: (List<Album>) -> Unit) {
        Coroutines.ioThenMain(owner, {
            // distinctBy keeps the first song of each albumId, and that song's album title names
            // the Album.
            AppContainer.allSongs().distinctBy { it.albumId }.map { Album(it.albumId, it.album) }
        }, onLoadComplete)
    }

    fun getSongsForAlbum(album: Album): List<Song> = AppContainer.allSongs().filter { it.albumId == album.id }
}
