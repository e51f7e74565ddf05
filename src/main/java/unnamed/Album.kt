package unnamed

/**
 * An album of the device's media library.
 */
data class Album(val id: Long, val title: String)
