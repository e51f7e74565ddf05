package unnamed

/**
 * The song [mediaId] (a [Song]'s id) in the playlist [playlistId].
 */
data class PlaylistSong(val playlistId: Long, val mediaId: Long)
