/*
 * Zero-argument callback that calls cancel on the fragment's song adapter, if one is set.
 */
package unnamed

class CancelJobAction(private val fragment: FragLibrary) : () -> Unit {
    override fun invoke() {
        fragment.songAdapter?.cancel()
    }
}
