/*
 * Holds typed references to the Glassio player layout's views, resolved once when the binding is
 * made. inflate creates the tree and calls bind, and bind can also wrap a tree inflated by other
 * means. The layout pairs an icon and a label for each library category, splits its option buttons
 * into two rows and has no carousel. The nested LibraryPanelBinding is built from the view with id
 * queueLayout, so the field is named after that id and not after the binding's type.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.app.music7pro.R
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/player_glassio: the Glassio skin of the player (PlayerGlassioFragment).
 */
class PlayerGlassioBinding private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val ivSM: Img,
    val ivSearch: Img,
    val ivMenu: Img,
    val clAlbumArt: LinearLayout,
    val ivAlbumArt: Img,
    val clCategories: LinearLayout,
    val ivAllSongs: Img,
    val tvAllSongs: Txt,
    val ivAlbums: Img,
    val tvAlbums: Txt,
    val ivArtists: Img,
    val tvArtists: Txt,
    val ivFavourites: Img,
    val tvFavorites: Txt,
    val ivPlaylists: Img,
    val tvPlaylists: Txt,
    val ivNewSongs: Img,
    val tvNewSongs: Txt,
    val ivGenres: Img,
    val tvGenres: Txt,
    val ivRecent: Img,
    val tvRecent: Txt,
    val ivFolders: Img,
    val tvFolders: Txt,
    val tvTitle: Txt,
    val sbProgress: AppCompatSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val ivPrevious: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val clFistOptions: LinearLayout,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivMore: Img,
    val clSecondOptions: LinearLayout,
    val ivBack: Img,
    val ivEqualizer: Img,
    val ivTheme: Img,
    val ivOptions: Img,
    val ivInfo: Img,
    val ivVisualization: Img,
    val ivVolumeDown: Img,
    val sbVolume: AppCompatSeekBar,
    val ivVolumeUp: Img,
    val composeView: ComposeView,
    val queueLayout: LibraryPanelBinding
) : ViewBinding {

    /**
     * Returns the view bind received, cast once there, so no further cast is needed.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    /**
     * Both factories funnel into bind, the single place where ids are resolved.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerGlassioBinding {
            // The view is inflated with parent for layout params but not attached, so bind gets
            // the layout root rather than the parent that an attaching inflate would return.
            val view = inflater.inflate(R.layout.player_glassio, parent, false)
            // Skipped when parent is null, even if attachToParent is true; the view is then
            // returned detached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Ids are taken exactly as in the layout, including ivFavourites beside tvFavorites, and
         * clFistOptions. Renaming one side without the other makes requireViewById throw
         * IllegalArgumentException. A root that is not a SlidingUpPanelLayout throws
         * ClassCastException on the first line. With fifty positional arguments, many of them Img
         * or Txt, the order must track the constructor exactly, since a swap compiles and binds
         * the wrong view.
         */
        fun bind(view: View) = PlayerGlassioBinding(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.ivSM),
            ViewCompat.requireViewById(view, R.id.ivSearch),
            ViewCompat.requireViewById(view, R.id.ivMenu),
            ViewCompat.requireViewById(view, R.id.clAlbumArt),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.clCategories),
            ViewCompat.requireViewById(view, R.id.ivAllSongs),
            ViewCompat.requireViewById(view, R.id.tvAllSongs),
            ViewCompat.requireViewById(view, R.id.ivAlbums),
            ViewCompat.requireViewById(view, R.id.tvAlbums),
            ViewCompat.requireViewById(view, R.id.ivArtists),
            ViewCompat.requireViewById(view, R.id.tvArtists),
            ViewCompat.requireViewById(view, R.id.ivFavourites),
            ViewCompat.requireViewById(view, R.id.tvFavorites),
            ViewCompat.requireViewById(view, R.id.ivPlaylists),
            ViewCompat.requireViewById(view, R.id.tvPlaylists),
            ViewCompat.requireViewById(view, R.id.ivNewSongs),
            ViewCompat.requireViewById(view, R.id.tvNewSongs),
            ViewCompat.requireViewById(view, R.id.ivGenres),
            ViewCompat.requireViewById(view, R.id.tvGenres),
            ViewCompat.requireViewById(view, R.id.ivRecent),
            ViewCompat.requireViewById(view, R.id.tvRecent),
            ViewCompat.requireViewById(view, R.id.ivFolders),
            ViewCompat.requireViewById(view, R.id.tvFolders),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrevious),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.clFistOptions),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivMore),
            ViewCompat.requireViewById(view, R.id.clSecondOptions),
            ViewCompat.requireViewById(view, R.id.ivBack),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.ivVolumeDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeUp),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.queueLayout))
        )
    }
}
