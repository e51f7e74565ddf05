/*
 * Holds typed references to the views of the player_view layout, so the player code reaches them
 * without repeated lookups. inflate makes the layout and passes its root to bind. bind looks up
 * each view once by id and hands them to the private constructor in parameter order, and the
 * library panel is bound through LibraryPanelBinding on the included layoutLibrary view.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.app.music7pro.R
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.circularseekbar.CircularSeekBar
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/player_view: the skin PlayerFragment5, the player at its simplest: the song, its
 * time on a ring, the controls, the volume, the queue's carousel and the library panel.
 */
class PlayerViewBinding private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val ivSM: Img,
    val carousel: CarouselRecyclerview,
    val tvTitle: Txt,
    val circularSeekBar: CircularSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivVisualization: Img,
    val acivVolDown: AppCompatImageView,
    val sbVolume: AppCompatSeekBar,
    val acivVolUp: AppCompatImageView,
    val layoutLibrary: LibraryPanelBinding
) : ViewBinding {

    /**
     * The root is typed as SlidingUpPanelLayout, so callers can drive the panel without casting.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerViewBinding {
            // attachToRoot false keeps the inflated view as the return value and still lets the
            // parent supply its layout params; attaching happens on the next line instead.
            val view = inflater.inflate(R.layout.player_view, parent, false)
            // A null parent leaves the view unattached even if attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * A missing id makes requireViewById throw IllegalArgumentException, and a root that is
         * not a SlidingUpPanelLayout fails the cast, so the layout file and this list must change
         * together. The arguments are positional and must follow the constructor's order.
         */
        fun bind(view: View) = PlayerViewBinding(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.ivSM),
            ViewCompat.requireViewById(view, R.id.carousel),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.circularSeekBar),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.acivVolDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.acivVolUp),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.layoutLibrary))
        )
    }
}
