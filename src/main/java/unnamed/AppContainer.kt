/*
 * Reaches the library through MediaStore and the playback singletons. allSongs queries the
 * device's audio rows. The played, favourite and playlist lists start as id lists, which songsOf
 * maps onto a new allSongs result in the ids' order. The playlist store is made on first use and
 * cached per application instance, while every song list queries MediaStore again.
 */
package unnamed

import android.app.Activity
import android.database.Cursor
import android.provider.MediaStore
import kotlinx.coroutines.flow.StateFlow
import siva.app.music7pro.app.MusicApplication
import siva.app.music7pro.app.activities.PermissionManager

/**
 * The app's shared parts: the music library and what is kept about it on the device.
 */
object AppContainer {
    /**
     * Set by playlistStore, and replaced when the application instance it was made with is no
     * longer the current one.
     */
    private var store: PlaylistStore? = null

    /**
     * The device's songs, by title (or by [sortOrder]): the MediaStore audio rows that
     * [MediaQueries]' selection keeps. None while the permission to read them is missing.
     */
    fun allSongs(sortOrder: String = MediaStore.Audio.Media.TITLE): List<Song> {
        // Without the read permission the library is empty, and so is every list derived from it
        // here.
        if (!PermissionManager.instance.isGranted()) return emptyList()
        val cursor = MusicApplication.instance.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaQueries.getColumns(),
            MediaQueries.buildMusicSelection(), null, sortOrder
        ) ?: return emptyList()
        // Rows are read in the cursor's order until moveToNext fails, and use closes the cursor
        // even if a row throws.
        return cursor.use { generateSequence { if (it.moveToNext()) it.toSong() else null }.toList() }
    }

    fun currentSong(): Song? = PlaybackManager.currentSong()

    fun currentSongFlow(): StateFlow<Song?> = PlaybackManager.currentSongFlow()

    fun favorites(): Favorites = Favorites

    /**
     * What plays songs: null while the player service does not run.
     */
    fun musicService(): PlaybackStateManager? =
        PlaybackStateManager.takeIf { PlayerServiceConnection.getPlayerService() != null }

    /**
     * The songs of [category]: the queue by default, the last played, the most played, the
     * favourites, or else all the library's songs.
     */
    fun songs(category: LibraryCategory = LibraryCategory.QUEUE): List<Song> = when (category) {
        LibraryCategory.QUEUE -> PlaybackManager.getQueue()
        LibraryCategory.WITH_LAST_PLAYED -> recentSongs()
        // Both names in each of these pairs give the same list.
        LibraryCategory.WITH_MOST_PLAYED, LibraryCategory.WITH_TOP_PLAYED -> mostPlayedSongs()
        LibraryCategory.WITH_FAVORITES, LibraryCategory.WITH_LOVED -> songsOf(Favorites.ids())
        else -> allSongs()
    }

    fun playbackManager(): PlaybackManager = PlaybackManager

    /**
     * The library's songs that have been played, the last played first.
     */
    fun recentSongs(): List<Song> = songsOf(PlaybackManager.scrobbler.recentIds())

    /**
     * The library's songs that have been played, the most played first.
     */
    fun mostPlayedSongs(): List<Song> = songsOf(PlaybackManager.scrobbler.mostPlayedIds())

    /**
     * The library's favourite songs, in the order they were added.
     */
    fun favoriteSongs(): List<Song> = songsOf(Favorites.ids())

    /**
     * The library's songs that are in a playlist.
     */
    fun playlistSongs(): List<Song> = songsOf(playlistStore().songIds())

    fun musicRepository(): MusicRepository = MusicRepository


    /**
     * The playlists of the running application.
     */
    fun playlistStore(): PlaylistStore =
        store?.takeIf { it.context === MusicApplication.instance } ?: PlaylistStore(MusicApplication.instance).also { store = it }

    /**
     * Shows the home screen in the player [activity].
     */
    fun openHome(activity: Activity) {
        // Nothing happens unless the current item's activity is this same instance.
        MediaItem.current?.takeIf { it.ui().activity() === activity }?.showHome()
    }

    /**
     * Ids missing from the library are skipped and duplicate ids repeat their song. With ids [7,
     * 3, 9] and no song 9, the result is song 7 and then song 3.
     */
    private fun songsOf(ids: List<Long>): List<Song> {
        val songs = allSongs().associateBy { it.id }
        return ids.mapNotNull { songs[it] }
    }

    private fun Cursor.toSong(): Song {
        // A null text column becomes an empty string. A column absent from MediaQueries'
        // projection makes getColumnIndexOrThrow throw.
        fun text(column: String) = getString(getColumnIndexOrThrow(column)) ?: ""
        fun number(column: String) = getLong(getColumnIndexOrThrow(column))
        return Song(
            id = number(MediaStore.Audio.Media._ID),
            title = text(MediaStore.Audio.Media.TITLE),
            artist = text(MediaStore.Audio.Media.ARTIST),
            album = text(MediaStore.Audio.Media.ALBUM),
            albumId = number(MediaStore.Audio.Media.ALBUM_ID),
            duration = number(MediaStore.Audio.Media.DURATION),
            path = text(MediaStore.Audio.Media.DATA)
        )
    }
}
