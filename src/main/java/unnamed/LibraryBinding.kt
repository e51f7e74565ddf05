/*
 * Binds the library layout's LinearLayout root to its two Compose hosts, the song list with its
 * fast scroller, the title and four image buttons. bind resolves each view once by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/library.
 */
class LibraryBinding private constructor(
    private val rootView: LinearLayout,
    val topCompose: ComposeView,
    val bottomCompose: ComposeView,
    val rvSongs: RecyclerView,
    val fastscroll: FastScroller,
    val titleView: Txt,
    val ivSearch: Img,
    val refreshButton: Img,
    val addButton: Img,
    val playButton: Img
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * attach goes straight to LayoutInflater, which adds the inflated view to parent when it
         * is true.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.library, parent, attach))

        /**
         * Each requireViewById throws IllegalArgumentException when its id is missing, so a layout
         * without any of these views fails here rather than at first use.
         */
        fun bind(view: View) = LibraryBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.topCompose),
            ViewCompat.requireViewById(view, R.id.bottomCompose),
            ViewCompat.requireViewById(view, R.id.rvSongs),
            ViewCompat.requireViewById(view, R.id.fastscroll),
            ViewCompat.requireViewById(view, R.id.titleView),
            ViewCompat.requireViewById(view, R.id.ivSearch),
            ViewCompat.requireViewById(view, R.id.refreshButton),
            ViewCompat.requireViewById(view, R.id.addButton),
            ViewCompat.requireViewById(view, R.id.playButton)
        )
    }
}
