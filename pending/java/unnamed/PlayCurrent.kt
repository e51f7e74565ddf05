package unnamed

private object PlayCurrent : () -> Unit {
    override fun invoke() {
        // Queues the whole list from its first song. Does nothing without a repository or songs.
        Coroutines.launch {
            val list = AppContainer.getMusicRepository()?.getSongs()
            if (list != null) {
                val song = list.firstOrNull()
                if (song != null) {
                    PlaybackStateManager.play(song, list)
                }
            }
        }
    }
}
