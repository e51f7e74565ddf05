/*
 * Collects typed references to the views of the Curves player layout, looked up once so the skin's
 * code can reach each control directly. inflate builds the layout from resources and passes the
 * result to bind. bind resolves each id and feeds the views, in declaration order, to the private
 * constructor. Besides plain views such as backgroundView and accentView, it wraps the view with
 * id libraryTabs in a nested LibraryPanelBinding. Nothing here keeps state beyond these
 * references.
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
 * View binding of layout/player_curves: the Curves skin of the player (PlayerCurves).
 */
class PlayerCurvesBinding private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val backgroundView: View,
    val ivAlbumArt: Img,
    val tvTitle: Txt,
    val tvAlbumArtist: Txt,
    val sbProgress: AppCompatSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val accentView: View,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivVisualization: Img,
    val ivVolume: Img,
    val ivArrow: Img,
    val ivEqualizer: Img,
    val ivTheme: Img,
    val ivOptions: Img,
    val ivInfo: Img,
    val clVolume: LinearLayout,
    val ivVolumeDown: Img,
    val sbVolume: AppCompatSeekBar,
    val ivVolumeUp: Img,
    val carouselLibrary: CarouselRecyclerview,
    val composeView: ComposeView,
    val libraryTabs: LibraryPanelBinding
) : ViewBinding {

    /**
     * Gives back the view handed to bind, already cast to the panel type.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    /**
     * Both factories end in bind, so every binding of this layout goes through the same id checks.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerCurvesBinding {
            // The false flag keeps the inflater from attaching, so bind always receives the bare
            // layout root and not the parent; parent is still passed so the root gets layout
            // params that fit it.
            val view = inflater.inflate(R.layout.player_curves, parent, false)
            // A null parent with attachToParent true adds nothing and raises nothing.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Fails fast: a root other than SlidingUpPanelLayout throws ClassCastException, and any
         * absent id throws IllegalArgumentException, so a layout edit that removes one of these
         * views breaks here. Keep the arguments aligned with the constructor parameters. Kotlin
         * matches them by position, and several share a type, such as the many Img views, so a
         * swap would still compile.
         */
        fun bind(view: View) = PlayerCurvesBinding(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.backgroundView),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvAlbumArtist),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.accentView),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.ivVolume),
            ViewCompat.requireViewById(view, R.id.ivArrow),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.clVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeUp),
            ViewCompat.requireViewById(view, R.id.carouselLibrary),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.libraryTabs))
        )
    }
}
