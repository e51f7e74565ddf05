package unnamed

/**
 * What the player service is asked to play: [song], with the [queue] it is played from.
 */
data class PlaybackItem(val song: Song, val queue: List<Song>)
