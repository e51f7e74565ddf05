/*
 * Plays the whole library from its first song, loading the songs on an IO coroutine.
 */
package unnamed

internal object PlayAll : () -> Unit {
    override fun invoke() {
        Coroutines.launchIo {
            // An empty list does nothing; otherwise the first song starts, queuing all.
            val list = AppContainer.allSongs()
            val song = list.firstOrNull()
            if (song != null) PlaybackStateManager.play(song, list)
        }
    }
}
