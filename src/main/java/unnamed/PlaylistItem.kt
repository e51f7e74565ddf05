package unnamed

/**
 * A genre of the device's media library.
 */
data class PlaylistItem(val id: Long, val name: String?)
