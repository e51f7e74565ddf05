/*
 * Plays the songs held by a home fragment's view model, starting from the first, on an IO
 * coroutine; an empty list plays nothing.
 */
package unnamed

internal class PlayRecent(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        Coroutines.launchIo {
            // Plays from the first song of the fragment view model's list.
            val list = fragment.viewModel().getSongs()
            val song = list.firstOrNull()
            if (song != null) {
                PlaybackStateManager.play(song, list)
            }
        }
    }
}
