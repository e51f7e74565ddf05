/*
 * Maps each library category to a fixed position from 0 to 8; the else branch yields -1.
 */
package unnamed

fun toIndex(category: LibraryCategory): Int = when (category) {
    LibraryCategory.ALL_SONGS -> 0
    LibraryCategory.ALBUMS -> 1
    LibraryCategory.ARTISTS -> 2
    LibraryCategory.FAVORITES -> 3
    LibraryCategory.PLAYLISTS -> 4
    LibraryCategory.NEW_SONGS -> 5
    LibraryCategory.GENRES -> 6
    LibraryCategory.RECENT -> 7
    LibraryCategory.FOLDERS -> 8
    else -> -1
}
