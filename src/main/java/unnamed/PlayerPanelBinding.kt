/*
 * Gives the Triangles skin one object holding all its views, each found once by id. inflate builds
 * the tree from resources and passes it to bind, which performs every lookup and constructs the
 * private binding. bind also serves trees inflated elsewhere. Two separate album-art views,
 * ivAlbumArt2 and ivAlbumArt, are bound from distinct ids, and guideline is held only as a plain
 * View. The nested LibraryPanelBinding comes from the view with id producer.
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
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/player_triangles: the Triangles skin of the player (PlayerTriangles).
 */
class PlayerPanelBinding private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val carousel: CarouselRecyclerview,
    val ivAlbumArt2: Img,
    val clCategories: LinearLayout,
    val ivAllSongs: Img,
    val ivAlbums: Img,
    val ivArtists: Img,
    val ivFavourites: Img,
    val ivPlaylists: Img,
    val ivNewSongs: Img,
    val ivGenres: Img,
    val ivRecent: Img,
    val ivFolders: Img,
    val tvAllSongs: Txt,
    val tvAlbums: Txt,
    val tvArtists: Txt,
    val tvFavorites: Txt,
    val tvPlaylists: Txt,
    val tvNewSongs: Txt,
    val tvGenres: Txt,
    val tvRecent: Txt,
    val tvFolders: Txt,
    val guideline: View,
    val tvTitle: Txt,
    val tvAlbumArtist: Txt,
    val sbProgress: AppCompatSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val ivPrevious: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivVisualization: Img,
    val ivLibrary: Img,
    val ivMore: Img,
    val ivTheme: Img,
    val clActions: LinearLayout,
    val ivEqualizer: Img,
    val ivOptions: Img,
    val ivInfo: Img,
    val rlVolume: LinearLayout,
    val ivVolumeDown: Img,
    val sbVolume: AppCompatSeekBar,
    val ivVolumeUp: Img,
    val ivAlbumArt: Img,
    val composeView: ComposeView,
    val producer: LibraryPanelBinding
) : ViewBinding {

    /**
     * Gives back the root handed to bind, typed as the panel, so getRoot and all fields come from
     * one tree.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    /**
     * The private constructor leaves these factories as the only way to get an instance.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerPanelBinding {
            // This resource id, not the class name, decides which layout is bound, so changing it
            // switches every caller of inflate to another layout. false keeps the inflater from
            // attaching and returning parent, while parent still supplies layout params.
            val view = inflater.inflate(R.layout.player_triangles, parent, false)
            // A null parent means no add and no error, even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            // bind runs after any attach, so a lookup failure there throws while the view is
            // already in parent.
            return bind(view)
        }

        /**
         * Throws ClassCastException if the root is not a SlidingUpPanelLayout, and
         * IllegalArgumentException from the first requireViewById whose id is absent, so every
         * listed view must exist somewhere in the tree, the root included. Arguments line up with
         * parameters only by position. The nine category icons, the nine labels and the many other
         * Img and Txt views share types, so a reordering here or in the constructor still compiles
         * but wires a field to the wrong view. producer is the last argument and is wrapped by
         * LibraryPanelBinding.bind before construction.
         */
        fun bind(view: View) = PlayerPanelBinding(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.carousel),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt2),
            ViewCompat.requireViewById(view, R.id.clCategories),
            ViewCompat.requireViewById(view, R.id.ivAllSongs),
            ViewCompat.requireViewById(view, R.id.ivAlbums),
            ViewCompat.requireViewById(view, R.id.ivArtists),
            ViewCompat.requireViewById(view, R.id.ivFavourites),
            ViewCompat.requireViewById(view, R.id.ivPlaylists),
            ViewCompat.requireViewById(view, R.id.ivNewSongs),
            ViewCompat.requireViewById(view, R.id.ivGenres),
            ViewCompat.requireViewById(view, R.id.ivRecent),
            ViewCompat.requireViewById(view, R.id.ivFolders),
            ViewCompat.requireViewById(view, R.id.tvAllSongs),
            ViewCompat.requireViewById(view, R.id.tvAlbums),
            ViewCompat.requireViewById(view, R.id.tvArtists),
            ViewCompat.requireViewById(view, R.id.tvFavorites),
            ViewCompat.requireViewById(view, R.id.tvPlaylists),
            ViewCompat.requireViewById(view, R.id.tvNewSongs),
            ViewCompat.requireViewById(view, R.id.tvGenres),
            ViewCompat.requireViewById(view, R.id.tvRecent),
            ViewCompat.requireViewById(view, R.id.tvFolders),
            ViewCompat.requireViewById(view, R.id.guideline),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvAlbumArtist),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrevious),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.ivLibrary),
            ViewCompat.requireViewById(view, R.id.ivMore),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.clActions),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.rlVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeUp),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.producer))
        )
    }
}
