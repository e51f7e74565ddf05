/*
 * Turns a position into a song menu request on the fragment, together with the list.
 */
package unnamed

internal class ItemLongClickHandler(
    private val fragment: HomeFragment,
    private val songs: List<Song>
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        fragment.onSongMenuClick(songs, position)
    }
}
