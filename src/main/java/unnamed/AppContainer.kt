package unnamed

import android.app.Activity
import android.database.Cursor
import android.provider.MediaStore
import siva.app.music7pro.app.MusicApplication
import siva.app.music7pro.app.activities.PermissionManager

/**
 * The app's shared parts: the music library and what is kept about it on the device.
 */
object AppContainer {
    private val favorites = Favorites()
    private val musicRepository = MusicRepository()

    /**
     * The device's songs, by title: the MediaStore audio rows that [MediaQueries]' selection keeps.
     * None while the permission to read them is missing. [order] is the SQL sort order.
     */
    fun allSongs(order: String = MediaStore.Audio.Media.TITLE): List<Song> {
        if (!PermissionManager.instance.isGranted()) return emptyList()
        val cursor = MusicApplication.instance.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaQueries.getColumns(),
            MediaQueries.buildMusicSelection(), null, order
        ) ?: return emptyList()
        return cursor.use { generateSequence { if (it.moveToNext()) it.toSong() else null }.toList() }
    }

    fun currentSong(): Song? = PlaybackManager.currentSong()

    fun playbackManager(): PlaybackManager = PlaybackManager

    fun favorites(): Favorites = favorites

    /**
     * The library's songs that are favourites, by title.
     */
    fun favoriteSongs(): List<Song> = allSongs().filter { favorites.contains(it.id) }

    fun musicRepository(): MusicRepository = musicRepository

    /**
     * The library's songs that have been played, the last played first.
     */
    fun recentSongs(): List<Song> = songsOf(PlaybackManager.scrobbler.recentIds())

    /**
     * The library's songs that have been played, the most played first.
     */
    fun mostPlayedSongs(): List<Song> = songsOf(PlaybackManager.scrobbler.mostPlayedIds())

    /**
     * Shows the home screen in the player [activity].
     */
    fun openHome(activity: Activity) {
        MediaItem.current?.takeIf { it.ui().activity() === activity }?.showHome()
    }

    private fun songsOf(ids: List<Long>): List<Song> {
        val songs = allSongs().associateBy { it.id }
        return ids.mapNotNull { songs[it] }
    }

    private fun Cursor.toSong(): Song {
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
