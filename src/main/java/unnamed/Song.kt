package unnamed

/**
 * A song of the device's media library.
 */
data class Song(val id: Long)
