package unnamed

internal object PlayCurrent : () -> Unit {
    override fun invoke() {
        // Plays the queue in its first order (the library when nothing is queued) from its first
        // song.
        Coroutines.launchIo {
            val list = AppContainer.playbackManager().buildQueue(false)
            if (list != null) {
                val song = list.firstOrNull()
                if (song != null) {
                    PlaybackStateManager.play(song, list)
                }
            }
        }
    }
}
