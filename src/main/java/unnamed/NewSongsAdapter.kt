/*
 * Feeds a mixed list of headers and songs to LibraryAdapter, telling it each row's title and
 * subtitle and which rows are headers.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.fastscroll.FastScroller

/**
 * The new songs, under a header for each group: a tap plays a song, a long press queues it.
 */
class NewSongsAdapter(
    context: Context,
    recyclerView: RecyclerView,
    fastScroll: FastScroller,
    items: List<SongWrapper>,
    selectSong: (Int) -> Unit,
    addToQueue: (Int) -> Unit,
    showSongMenu: (Int) -> Unit
) : LibraryAdapter<SongWrapper>(context, recyclerView, fastScroll, items, selectSong, addToQueue, showSongMenu) {

    /**
     * Rows without a song must be Headers. They are titled by their key and, through subtitle, get
     * no second line.
     */
    override fun title(item: SongWrapper) = item.song?.title ?: (item as SongWrapper.Header).key

    override fun subtitle(item: SongWrapper) = item.song?.artist

    override fun isHeader(item: SongWrapper) = item is SongWrapper.Header

    fun submitItems(items: List<SongWrapper>) = updateItems(items)
}
