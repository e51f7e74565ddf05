/*
 * Wraps an inflated root and makes every property a lookup by id from that root, done on first
 * read and then remembered. bind only checks that the root is a ConstraintLayout. Nothing is
 * looked up at bind time, so binding succeeds for either layout, and a view the layout lacks shows
 * up only when its property is read. The three names for the library panel all lead to one
 * LibraryPanelBinding, made on first use.
 */
package unnamed

import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.app.music7pro.R
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.circularseekbar.CircularSeekBar
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt
import siva.nimmala.m7pro.ui.views.VerticalSeekbar
import siva.nimmala.m7pro.ui.views.VerticalText

/**
 * View binding of the layouts that go by the player's name: layout/player, the player screen
 * (M7Player: the fluid surface, the particles and the visualisation behind the content that the
 * player's presenter shows in [clContent]), inflated by [inflate] with the inflater alone, and
 * layout/player_skin, the skins that share this binding (PlayerFragment2, 4 and 6), inflated into a
 * container. Each view is looked up in the bound layout when it is first read; reading one that
 * the bound layout does not have throws.
 */
class PlayerBinding private constructor(
    private val rootView: ConstraintLayout
) : ViewBinding {

    val clickableSurfaceView: GLSurfaceView by view(R.id.clickableSurfaceView)
    val particleView: ComposeView by view(R.id.particleView)
    val flVisualization: FrameLayout by view(R.id.flVisualization)
    val clContent: ConstraintLayout by view(R.id.clContent)

    val slidingUpPanelLayout: SlidingUpPanelLayout by view(R.id.slidingUpPanelLayout)
    val composeView: ComposeView by view(R.id.composeView)
    val ivSM: Img by view(R.id.ivSM)
    val ivSearch: Img by view(R.id.ivSearch)
    val ivArrow: Img by view(R.id.ivArrow)
    val ivMore: Img by view(R.id.ivMore)
    val carouselLibrary: CarouselRecyclerview by view(R.id.carouselLibrary)
    val ivAlbumArtBG: Img by view(R.id.ivAlbumArtBG)
    val ivAlbumArt: Img by view(R.id.ivAlbumArt)
    val tvTitle: VerticalText by view(R.id.tvTitle)
    val sbProgress: AppCompatSeekBar by view(R.id.sbProgress)
    val tvCurrentDuration: VerticalText by view(R.id.tvCurrentDuration)
    val tvTotalDuration: VerticalText by view(R.id.tvTotalDuration)
    val ivPrev: Img by view(R.id.ivPrev)
    val ivPlayPause: Img by view(R.id.ivPlayPause)
    val ivNext: Img by view(R.id.ivNext)
    val ivRepeat: Img by view(R.id.ivRepeat)
    val ivShuffle: Img by view(R.id.ivShuffle)
    val ivFavorite: Img by view(R.id.ivFavorite)
    val ivVisualization: Img by view(R.id.ivVisualization)
    val ivVolumeDown: Img by view(R.id.ivVolumeDown)
    val sbVolume: VerticalSeekbar by view(R.id.sbVolume)
    val ivOptionsBG: Img by view(R.id.ivOptionsBG)
    val ivOptions: Img by view(R.id.ivOptions)
    val ivInfo: Img by view(R.id.ivInfo)
    val groupOptions: Group by view(R.id.groupOptions)
    /**
     * Made once, on first read, and found under the id library whatever name a skin reads it by.
     */
    val library: LibraryPanelBinding by lazy { LibraryPanelBinding.bind(ViewCompat.requireViewById(rootView, R.id.library)) }

    val tvAlbum: Txt by view(R.id.tvAlbum)
    val circularSeekBar: CircularSeekBar by view(R.id.circularSeekBar)
    val ivTheme: Img by view(R.id.ivTheme)
    val ivEqualizer: Img by view(R.id.ivEqualizer)
    val btnOptionsMenu: Img by view(R.id.btnOptionsMenu)
    val ivVolume: Img by view(R.id.ivVolume)
    val rlVolume: LinearLayout by view(R.id.rlVolume)
    val acivVolDown: AppCompatImageView by view(R.id.acivVolDown)
    val acivVolUp: AppCompatImageView by view(R.id.acivVolUp)
    val ivAllSongs: Img by view(R.id.ivAllSongs)
    val ivAlbums: Img by view(R.id.ivAlbums)
    val ivArtists: Img by view(R.id.ivArtists)
    val ivFavourites: Img by view(R.id.ivFavourites)
    val ivPlaylists: Img by view(R.id.ivPlaylists)
    val ivNewSongs: Img by view(R.id.ivNewSongs)
    val ivRecent: Img by view(R.id.ivRecent)
    val ivGenres: Img by view(R.id.ivGenres)
    val ivFolders: Img by view(R.id.ivFolders)
    /** The skins' other names of the one library panel ([library]). */
    val typeLayout: LibraryPanelBinding get() = library
    val songsPanel: LibraryPanelBinding get() = library

    /**
     * Returns the root given to bind; every lookup searches from it.
     */
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * The default mode of lazy locks the first read, so two threads still make a single lookup. T
     * is the property's declared type, and a view of another class throws ClassCastException when
     * the property is read, not here.
     */
    private fun <T : View> view(id: Int) = lazy { ViewCompat.requireViewById<T>(rootView, id) }

    companion object {
        /**
         * With a null parent, the root gets no layout params from its layout_ attributes until it
         * is added somewhere.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.player, null, false))

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerBinding {
            // Inflating against parent gives the root layout params made by parent. The root is
            // attached, if asked, by addView on the next line, which does nothing for a null
            // parent.
            val view = inflater.inflate(R.layout.player_skin, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Only the root's class is checked here: anything but a ConstraintLayout throws
         * ClassCastException.
         */
        fun bind(view: View) = PlayerBinding(view as ConstraintLayout)
    }
}
