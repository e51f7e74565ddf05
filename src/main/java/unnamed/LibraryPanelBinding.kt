/*
 * Binds the skin_library_panel's LinearLayout root to its views: the toggle, three tabs that each
 * pair an icon with a label, previous and next buttons around an artist label, the carousel, and
 * the song list with its fast scroller. inflate always inflates the view detached and adds it
 * itself only when asked, so the returned root is the panel itself. bind then resolves each view
 * once by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/skin_library_panel: the library panel of the player's skins: the queue, albums and artists tabs, the songs with their fast scroller, the library carousel and the panel's own controls.
 */
class LibraryPanelBinding private constructor(
    private val rootView: LinearLayout,
    val ivToggle: Img,
    val ivTypeQueue: Img,
    val tvTypeQueue: Txt,
    val ivTypeAlbum: Img,
    val tvTypeAlbum: Txt,
    val ivTypeArtist: Img,
    val tvTypeArtist: Txt,
    val acibPrevious: AppCompatImageButton,
    val tvArtist: Txt,
    val acibNext: AppCompatImageButton,
    val carouselLibrary: CarouselRecyclerview,
    val rvSongs: RecyclerView,
    val fastscroll: FastScroller
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LibraryPanelBinding {
            // Passing parent with false gives the root layout params from parent without attaching
            // it. A null parent with attachToParent true just skips the addView.
            val view = inflater.inflate(R.layout.skin_library_panel, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * If any id is missing from the layout, requireViewById throws, and a root that is not a
         * LinearLayout fails the cast. Edits to the layout file must keep these ids and this root
         * type.
         */
        fun bind(view: View) = LibraryPanelBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.ivToggle),
            ViewCompat.requireViewById(view, R.id.ivTypeQueue),
            ViewCompat.requireViewById(view, R.id.tvTypeQueue),
            ViewCompat.requireViewById(view, R.id.ivTypeAlbum),
            ViewCompat.requireViewById(view, R.id.tvTypeAlbum),
            ViewCompat.requireViewById(view, R.id.ivTypeArtist),
            ViewCompat.requireViewById(view, R.id.tvTypeArtist),
            ViewCompat.requireViewById(view, R.id.acibPrevious),
            ViewCompat.requireViewById(view, R.id.tvArtist),
            ViewCompat.requireViewById(view, R.id.acibNext),
            ViewCompat.requireViewById(view, R.id.carouselLibrary),
            ViewCompat.requireViewById(view, R.id.rvSongs),
            ViewCompat.requireViewById(view, R.id.fastscroll)
        )
    }
}
