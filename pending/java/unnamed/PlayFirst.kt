package unnamed

private object PlayFirst : () -> Unit {
    override fun invoke() {
        Coroutines.launch {
            // An empty list does nothing; otherwise the first song starts, queuing all.
            val list = AppContainer.getSongs()
            val song = list.firstOrNull()
            if (song != null) PlaybackStateManager.play(song, list)
        }
    }
}
