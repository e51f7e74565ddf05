/*
 * Specialises LibraryAdapter for songs. It supplies each row's two lines and passes list updates
 * and scroll control to the base adapter and the RecyclerView.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.fastscroll.FastScroller

/**
 * A song list (the library's, a strip of the home screen): each song's title, with its artist
 * under it.
 */
class CoroutineJob2(
    context: Context,
    private val recyclerView: RecyclerView,
    fastScroll: FastScroller?,
    items: List<Song>,
    onItemClick: (Int) -> Unit,
    onItemLongClick: (Int) -> Unit,
    onMenuClick: (Int) -> Unit
) : LibraryAdapter<Song>(context, recyclerView, fastScroll, items, onItemClick, onItemLongClick, onMenuClick) {

    /**
     * LibraryAdapter calls these two to fill each row's main and secondary lines.
     */
    override fun title(item: Song) = item.title

    override fun subtitle(item: Song) = item.artist

    /**
     * Replaces the whole list through the base adapter.
     */
    fun updateSongs(songs: List<Song>) = updateItems(songs)

    /** Stops the list's scroll in progress. */
    fun cancel() = recyclerView.stopScroll()

    /** Shows the list from [position] on. */
    fun setInitialPosition(position: Int) = recyclerView.scrollToPosition(position)
}
