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
 * View binding of layout/player: the fluid surface, the particles and the visualisation behind
 * the content that the player's presenter shows in [clContent]; and the player's own views, which
 * the skins PlayerFragment2 and PlayerFragment4 show: the song, its controls and options, the
 * volume, the library's categories and two library panels ([typeLayout], [songsPanel]).
 */
class PlayerBinding private constructor(
    private val rootView: ConstraintLayout,
    val clickableSurfaceView: GLSurfaceView,
    val particleView: ComposeView,
    val flVisualization: FrameLayout,
    val clContent: ConstraintLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val ivSM: Img,
    val ivSearch: Img,
    val ivArrow: Img,
    val carouselLibrary: CarouselRecyclerview,
    val ivAlbumArt: Img,
    val tvTitle: VerticalText,
    val tvAlbum: Txt,
    val sbProgress: AppCompatSeekBar,
    val circularSeekBar: CircularSeekBar,
    val tvCurrentDuration: VerticalText,
    val tvTotalDuration: VerticalText,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivTheme: Img,
    val ivEqualizer: Img,
    val ivVisualization: Img,
    val ivOptions: Img,
    val ivMore: Img,
    val btnOptionsMenu: Img,
    val ivVolume: Img,
    val groupOptions: Group,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivInfo: Img,
    val rlVolume: LinearLayout,
    val acivVolDown: AppCompatImageView,
    val sbVolume: VerticalSeekbar,
    val acivVolUp: AppCompatImageView,
    val ivAllSongs: Img,
    val ivAlbums: Img,
    val ivArtists: Img,
    val ivFavourites: Img,
    val ivPlaylists: Img,
    val ivNewSongs: Img,
    val ivRecent: Img,
    val ivGenres: Img,
    val ivFolders: Img,
    val composeView: ComposeView,
    val typeLayout: LibraryPanelBinding,
    val songsPanel: LibraryPanelBinding
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.player, null, false))

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerBinding {
            val view = inflater.inflate(R.layout.player, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View) = PlayerBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.clickableSurfaceView),
            ViewCompat.requireViewById(view, R.id.particleView),
            ViewCompat.requireViewById(view, R.id.flVisualization),
            ViewCompat.requireViewById(view, R.id.clContent),
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.ivSM),
            ViewCompat.requireViewById(view, R.id.ivSearch),
            ViewCompat.requireViewById(view, R.id.ivArrow),
            ViewCompat.requireViewById(view, R.id.carouselLibrary),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvAlbum),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.circularSeekBar),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivMore),
            ViewCompat.requireViewById(view, R.id.btnOptionsMenu),
            ViewCompat.requireViewById(view, R.id.ivVolume),
            ViewCompat.requireViewById(view, R.id.groupOptions),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.rlVolume),
            ViewCompat.requireViewById(view, R.id.acivVolDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.acivVolUp),
            ViewCompat.requireViewById(view, R.id.ivAllSongs),
            ViewCompat.requireViewById(view, R.id.ivAlbums),
            ViewCompat.requireViewById(view, R.id.ivArtists),
            ViewCompat.requireViewById(view, R.id.ivFavourites),
            ViewCompat.requireViewById(view, R.id.ivPlaylists),
            ViewCompat.requireViewById(view, R.id.ivNewSongs),
            ViewCompat.requireViewById(view, R.id.ivRecent),
            ViewCompat.requireViewById(view, R.id.ivGenres),
            ViewCompat.requireViewById(view, R.id.ivFolders),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.typeLayout)),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.songsPanel))
        )
    }
}
