/*
 * Sort orders for songs, each carrying its comparator.
 */
package unnamed

/**
 * How the song list is sorted: each type's [comparator] puts songs in its order.
 */
enum class SongSortType(val comparator: Comparator<Song>) {
    TITLE_ASC(compareBy { SortKeys.normalize(it.title) }),
    TITLE_DESC(compareByDescending { SortKeys.normalize(it.title) }),
    /**
     * Artist first, then title within the same artist; both are compared after normalizing.
     */
    ARTIST_ASC(compareBy<Song> { SortKeys.normalize(it.artist) }.thenBy { SortKeys.normalize(it.title) }),
    DURATION_ASC(compareBy { it.duration })
}
