/*
 * Holds typed references to every view of the Circles player layout, so the skin's code reaches
 * each control without repeated lookups. A caller gets an instance from inflate, which builds the
 * layout and hands it to bind, or calls bind directly on a view tree it already has. bind looks up
 * each child by id once and passes all of them, in parameter order, to the private constructor.
 * The library panel inside the layout gets its own nested binding, built from the view with id
 * libraryLayout. The instance keeps no state beyond these references.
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
import siva.nimmala.m7pro.ui.views.CircleImageView
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/player_circles: the Circles skin of the player (PlayerCirclesFragment).
 */
class PlayerCirclesBinding private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val ivBackgroundA: Img,
    val ivSM: Img,
    val ivSearch: Img,
    val ivDayNight: Img,
    val ivBackgroundB: Img,
    val ivAlbumArt: CircleImageView,
    val tvTitle: Txt,
    val sbProgress: AppCompatSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivToggleControls: Img,
    val ivVolume: Img,
    val ivFavorite: Img,
    val ivShuffle: Img,
    val ivTheme: Img,
    val ivVisualization: Img,
    val ivRepeat: Img,
    val ivOptions: Img,
    val ivInfo: Img,
    val ivEqualizer: Img,
    val rlVolume: LinearLayout,
    val sbVolume: AppCompatSeekBar,
    val carousel: CarouselRecyclerview,
    val composeView: ComposeView,
    val libraryLayout: LibraryPanelBinding
) : ViewBinding {

    /**
     * Returns the same view that bind cast from its argument, already typed as the sliding panel,
     * so callers need no cast of their own.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    /**
     * The constructor is private, so these factories are the only way to get a binding, and both
     * end in the same id checks.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerCirclesBinding {
            // Passing parent lets the inflater take layout params from it, while false keeps it
            // from attaching, so the returned value is the layout's own root and not the parent.
            val view = inflater.inflate(R.layout.player_circles, parent, false)
            // If parent is null, the safe call skips the add even when attachToParent is true, so
            // the caller gets a detached view and no error.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Throws ClassCastException if view is not a SlidingUpPanelLayout, and
         * IllegalArgumentException from requireViewById as soon as any id is absent, so a layout
         * edit that drops or renames a view fails here rather than later. Lookups search the whole
         * subtree, the root included. Arguments are matched by position, and many share the type
         * Img, so a swap would still compile and bind the wrong control.
         */
        fun bind(view: View) = PlayerCirclesBinding(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.ivBackgroundA),
            ViewCompat.requireViewById(view, R.id.ivSM),
            ViewCompat.requireViewById(view, R.id.ivSearch),
            ViewCompat.requireViewById(view, R.id.ivDayNight),
            ViewCompat.requireViewById(view, R.id.ivBackgroundB),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivToggleControls),
            ViewCompat.requireViewById(view, R.id.ivVolume),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.rlVolume),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.carousel),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.libraryLayout))
        )
    }
}
