/*
 * Acts as the update callback that builds a CoroutineJob2 over the given RecyclerView, sending
 * taps to ItemClickHandler and long presses and menu taps to ItemLongClickHandler.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

internal class BindRecyclerView(
    private val songs: List<Song>,
    private val fragment: HomeFragment,
    private val onPosition: ((Int) -> Int)?
) : (RecyclerView) -> Unit {

    override fun invoke(rv: RecyclerView) {

        val adapter = CoroutineJob2(
            rv.context, recyclerView = rv, fastScroll = null, items = songs,
            onItemClick = ItemClickHandler(fragment, songs),
            onItemLongClick = ItemLongClickHandler(fragment, songs), onMenuClick = ItemLongClickHandler(fragment, songs)
        )

        // Null skips this; otherwise the list size is mapped, e.g. 12 songs through { it - 1 }
        // gives 11.
        onPosition?.let { transform ->
            adapter.setInitialPosition(transform(songs.size))
        }
    }
}
