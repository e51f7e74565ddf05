/*
 * Binds layout/player_cards by resolving every view when bind runs and passing them to the private
 * constructor in parameter order, so the binding holds fixed references from then on. An id the
 * layout lacks, or a view of another class, ends bind with an exception instead of a later read.
 * The panel under the id typeLayout is bound in the same call. inflate inflates against the
 * parent, adds the root only when asked, and binds.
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
 * View binding of layout/player_cards: the Cards skin of the player (PlayerCardsFragment).
 */
class PlayerCardsBinding private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val backgroundView1: View,
    val ivAlbumArt: Img,
    val tvTitle: Txt,
    val tvAlbumArtist: Txt,
    val sbProgress: AppCompatSeekBar,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val backgroundView2: View,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val clFirstOptions: LinearLayout,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivVolume: Img,
    val ivMore: Img,
    val clSecondOptions: LinearLayout,
    val ivBack: Img,
    val ivEqualizer: Img,
    val ivTheme: Img,
    val ivOptions: Img,
    val ivInfo: Img,
    val ivVisualization: Img,
    val rlVolume: LinearLayout,
    val ivVolBack: Img,
    val ivVolumeDown: Img,
    val sbVolume: AppCompatSeekBar,
    val ivVolumeUp: Img,
    val backgroundView3: View,
    val carouselQueue: CarouselRecyclerview,
    val carouselLibrary: CarouselRecyclerview,
    val composeView: ComposeView,
    val typeLayout: LibraryPanelBinding
) : ViewBinding {

    /**
     * Returns the view bind was given. Being cast to SlidingUpPanelLayout there, it is the same
     * object as slidingUpPanelLayout only when the root has that id.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerCardsBinding {
            // Inflating with parent lets parent make the root's layout params without attaching
            // it. The addView below attaches it when asked and is skipped for a null parent.
            val view = inflater.inflate(R.layout.player_cards, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Each lookup takes its type from the matching parameter. The three background views are
         * declared as plain View and accept a view of any class, while the rest must match exactly
         * or throw ClassCastException here. A missing id makes requireViewById throw
         * IllegalArgumentException. The 36 arguments are positional, so reordering them either
         * throws or, for two of the same type such as the carousels, swaps which view each field
         * holds. The panel's own lookups run inside LibraryPanelBinding.bind during this call.
         */
        fun bind(view: View) = PlayerCardsBinding(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.backgroundView1),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvAlbumArtist),
            ViewCompat.requireViewById(view, R.id.sbProgress),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.backgroundView2),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.clFirstOptions),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivVolume),
            ViewCompat.requireViewById(view, R.id.ivMore),
            ViewCompat.requireViewById(view, R.id.clSecondOptions),
            ViewCompat.requireViewById(view, R.id.ivBack),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.rlVolume),
            ViewCompat.requireViewById(view, R.id.ivVolBack),
            ViewCompat.requireViewById(view, R.id.ivVolumeDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.ivVolumeUp),
            ViewCompat.requireViewById(view, R.id.backgroundView3),
            ViewCompat.requireViewById(view, R.id.carouselQueue),
            ViewCompat.requireViewById(view, R.id.carouselLibrary),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.typeLayout))
        )
    }
}
