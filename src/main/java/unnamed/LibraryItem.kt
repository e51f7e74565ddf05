package unnamed

/**
 * A category of the library as its strip and carousel show it: a [name] and an image.
 */
data class LibraryItem(val name: String, val imageRes: Int, val category: LibraryCategory)
