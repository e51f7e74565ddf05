package unnamed

/**
 * How the song list is sorted.
 */
enum class SongSortType {
    TITLE_ASC
}
