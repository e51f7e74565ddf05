package unnamed

/**
 * What a library nav item asks for: to open its [category].
 */
data class LibraryUiActions(val category: LibraryCategory)
