package unnamed

/**
 * A song of the device's media library. Every field has a default, so that Gson (the settings keep
 * the last played song as JSON) can build one.
 */
data class Song(
    val id: Long = 0,
    val title: String = "",
    val artist: String = "",
    val album: String = "",
    val albumId: Long = 0,
    val duration: Long = 0,
    val path: String = "",
    /**
     * Where playback of this song starts, in milliseconds.
     */
    val position: Int = 0
)
