/*
 * Turns a clicked position into a song click on the fragment, together with the list.
 */
package unnamed

internal class ItemClickHandler(
    private val fragment: HomeFragment,
    private val songs: List<Song>
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        fragment.onSongClick(songs, position)
    }
}
