package unnamed

private class PlayFromViewModel(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        Coroutines.launch {
            // Plays from the first song of the fragment view model's list.
            val list = fragment.getViewModel().getSongs()
            val song = list.firstOrNull()
            if (song != null) {
                PlaybackStateManager.play(song, list)
            }
        }
    }
}
