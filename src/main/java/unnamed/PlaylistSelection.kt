/*
 * Pairs a playlist song with a mutable selection flag and an optional Song.
 */
package unnamed

data class PlaylistSelection(
    val playlistSong: PlaylistSong,
    var isSelected: Boolean = false,
    val music: Song? = null
)
