/*
 * Shows artists by name in the shared LibraryAdapter. selectArtistAt fills both of the first two
 * tap callbacks, and showArtistMenu fills the third.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.fastscroll.FastScroller

/**
 * The library's artists, by name.
 */
class ArtistAdapter(
    context: Context,
    recyclerView: RecyclerView,
    fastScroll: FastScroller,
    items: List<MediaItem2>,
    selectArtistAt: (Int) -> Unit,
    showArtistMenu: (Int) -> Unit
) : LibraryAdapter<MediaItem2>(context, recyclerView, fastScroll, items, selectArtistAt, selectArtistAt, showArtistMenu) {

    override fun title(item: MediaItem2) = item.name
}
