/*
 * Shows genres in the shared LibraryAdapter, titled by name, with a null name shown as empty.
 * selectGenreAt is passed twice, so both of those adapter slots run the same handler.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.fastscroll.FastScroller

/**
 * The library's genres, by name.
 */
class GenreAdapter(
    context: Context,
    recyclerView: RecyclerView,
    fastScroll: FastScroller,
    items: List<PlaylistItem>,
    selectGenreAt: (Int) -> Unit,
    showGenreMenu: (Int) -> Unit
) : LibraryAdapter<PlaylistItem>(context, recyclerView, fastScroll, items, selectGenreAt, selectGenreAt, showGenreMenu) {

    override fun title(item: PlaylistItem) = item.name.orEmpty()
}
