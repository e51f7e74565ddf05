/*
 * Plugs folders into the shared library adapter by supplying each row's title and subtitle. It
 * passes selectFolderAt to the base constructor twice and showFolderMenu once. The subtitle comes
 * from formatCount with the all-songs plurals id, so a folder with 3 songs gets the plural wording
 * for 3.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.fastscroll.FastScroller

/**
 * The folders that hold songs: each one's name, with its number of songs under it, worded by
 * [formatCount] (a plurals id and the count).
 */
class FolderAdapter(
    context: Context,
    recyclerView: RecyclerView,
    fastScroll: FastScroller,
    items: List<Folder>,
    private val formatCount: (Int, Int) -> String,
    selectFolderAt: (Int) -> Unit,
    showFolderMenu: (Int) -> Unit
) : LibraryAdapter<Folder>(context, recyclerView, fastScroll, items, selectFolderAt, selectFolderAt, showFolderMenu) {

    override fun title(item: Folder) = item.name

    override fun subtitle(item: Folder) = formatCount(Plurals.allSongs, item.count)
}
