/*
 * Models the rows of a grouped song list as headers or songs.
 */
package unnamed

/**
 * A row of the new songs list: a group's [Header] or one of its songs.
 */
sealed class SongWrapper {
    /** The song of the row; none for a header. */
    open val song: unnamed.Song? = null

    /** The header of the [index]th group, the songs whose titles start with [key]. */
    data class Header(val index: Int, val key: String) : SongWrapper()

    /**
     * Shadows unnamed.Song inside this class, which is why the song type is written in full.
     */
    data class Song(override val song: unnamed.Song) : SongWrapper()
}
