/*
 * Starts playback of all songs in random order, or does nothing when the list is null or empty.
 */
package unnamed

internal object PlayShuffled : () -> Unit {
    override fun invoke() {
        Coroutines.launchIo {
            val list = AppContainer.allSongs()
            if (list != null) {
                val song = list.randomOrNull()
                if (song != null) {
                    // The first song is drawn at random on its own and need not head the shuffled
                    // copy passed with it.
                    PlaybackStateManager.play(song, list.shuffled())
                }
            }
        }
    }
}
