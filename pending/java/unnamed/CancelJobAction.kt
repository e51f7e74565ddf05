package unnamed

class CancelJobAction(private val fragment: LibraryFragment) : () -> Unit {
    override fun invoke() {
        // Does nothing when the fragment has no song adapter.
        getSongAdapter(fragment)?.cancel()
    }
}
