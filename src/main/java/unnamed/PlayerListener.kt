/*
 * Lets a listener override just the playback events it handles, since every callback has an empty
 * default body.
 */
package unnamed

/**
 * What the player service reports while it plays. Each report does nothing unless overridden.
 */
interface PlayerListener {
    fun onPlaybackUpdated() {}
    fun onRepeatChanged(repeatMode: Int) {}
    fun onShuffleChanged(shuffleMode: Int) {}
    fun onStopped() {}
    fun onCompleted() {}
    fun onError(message: String) {}
    fun onPositionChanged(position: Int) {}
    fun onPrepared() {}
    fun onSongChanged(song: Song) {}
    fun onMetadataChanged() {}
    fun onPlayingChanged(isPlaying: Boolean) {}
}
