package unnamed

/**
 * Any tab not listed maps to -1, which callers must handle.
 */
fun toIndex(category: LibraryTab): Int = when (category) {
    LibraryTab.ALL_SONGS -> 0
    LibraryTab.ALBUMS -> 1
    LibraryTab.ARTISTS -> 2
    LibraryTab.FAVORITES -> 3
    LibraryTab.PLAYLISTS -> 4
    LibraryTab.NEW_SONGS -> 5
    LibraryTab.GENRES -> 6
    LibraryTab.RECENT -> 7
    LibraryTab.FOLDERS -> 8
    else -> -1
}
