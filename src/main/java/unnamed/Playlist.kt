package unnamed

/**
 * A playlist that the [PlaylistStore] keeps.
 */
data class Playlist(val id: Long, val name: String)
