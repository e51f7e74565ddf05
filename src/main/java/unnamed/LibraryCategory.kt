package unnamed

/**
 * The categories of the music library.
 */
enum class LibraryCategory {
    QUEUE, ALL_SONGS, NEW_SONGS, ALBUMS, ARTISTS, GENRES, FOLDERS, PLAYLISTS, FAVORITES, RECENT, HOME,
    WITH_LAST_PLAYED, WITH_TOP_PLAYED, WITH_MOST_PLAYED, WITH_FAVORITES, WITH_LOVED
}
