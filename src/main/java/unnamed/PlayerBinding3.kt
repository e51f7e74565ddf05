/*
 * Binds layout/player3 by looking up all of its views at bind time and handing them, in parameter
 * order, to the private constructor. Any id the layout lacks, or any view whose class does not
 * match its field, ends the binding at once. The fields are then plain references that never look
 * anything up again. The library panel is bound in the same call from the view under libraryPanel.
 * inflate inflates against the given parent, adds the root only when asked, and binds.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.app.music7pro.R
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt
import siva.nimmala.m7pro.ui.views.VerticalSeekbar
import siva.nimmala.m7pro.ui.views.VerticalText

/**
 * View binding of layout/player3: the skin PlayerFragment3, with its title and volume standing
 * upright, its art that gives way to its actions and the library's categories, and its library panel.
 */
class PlayerBinding3 private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val ivSM: Img,
    val ivSearch: Img,
    val ivMore: Img,
    val ivArrow: Img,
    val tvTitle: VerticalText,
    val cvAlbumArt: CardView,
    val ivAlbumArt: Img,
    val clActions: LinearLayout,
    val ivOptions: Img,
    val ivInfo: Img,
    val ivHome: Img,
    val ivAllSongs: Img,
    val ivAlbums: Img,
    val ivArtists: Img,
    val ivFavourites: Img,
    val ivPlaylists: Img,
    val ivNewSongs: Img,
    val ivRecent: Img,
    val ivGenres: Img,
    val ivFolders: Img,
    val sbVolume: VerticalSeekbar,
    val ivVolumeDown: AppCompatImageView,
    val sbProgress: AppCompatSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivVisualization: Img,
    val composeView: ComposeView,
    val libraryPanel: LibraryPanelBinding
) : ViewBinding {

    /**
     * Returns the view given to bind, cast to SlidingUpPanelLayout. The slidingUpPanelLayout field
     * is a separate lookup by id and matches the root only when the root carries that id.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerBinding3 {
            // The parent gives the root its layout params while attachToParent stays false for the
            // inflater. Attaching, when asked, is done by addView below, which a null parent
            // skips.
            val view = inflater.inflate(R.layout.player3, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The view classes come from the constructor. tvTitle must be a VerticalText and sbVolume
         * a VerticalSeekbar, while the durations are Txt and ivVolumeDown is an AppCompatImageView
         * rather than an Img. A view of another class throws ClassCastException here, and an
         * absent id makes requireViewById throw IllegalArgumentException. The 36 arguments are
         * positional: moving one out of order either throws or, between two of the same type,
         * binds each field to the other's view. LibraryPanelBinding.bind runs inside this call, so
         * the panel's own lookups happen now too.
         */
        fun bind(view: View) = PlayerBinding3(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.ivSM),
            ViewCompat.requireViewById(view, R.id.ivSearch),
            ViewCompat.requireViewById(view, R.id.ivMore),
            ViewCompat.requireViewById(view, R.id.ivArrow),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.cvAlbumArt),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.clActions),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.ivHome),
            ViewCompat.requireViewById(view, R.id.ivAllSongs),
            ViewCompat.requireViewById(view, R.id.ivAlbums),
            ViewCompat.requireViewById(view, R.id.ivArtists),
            ViewCompat.requireViewById(view, R.id.ivFavourites),
            ViewCompat.requireViewById(view, R.id.ivPlaylists),
            ViewCompat.requireViewById(view, R.id.ivNewSongs),
            ViewCompat.requireViewById(view, R.id.ivRecent),
            ViewCompat.requireViewById(view, R.id.ivGenres),
            ViewCompat.requireViewById(view, R.id.ivFolders),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeDown),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.libraryPanel))
        )
    }
}
