/*
 * Binds layout/player_circle_art eagerly. bind looks up every view by id from the root at once and
 * passes them to the private constructor in the order of its parameters, so a missing id or a view
 * of another class stops the binding instead of a later read. The library panel is bound in the
 * same call, from the view under songsPanel, so its own lookups run here too. inflate inflates
 * against the parent, attaches only when asked, then binds.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.app.music7pro.R
import siva.nimmala.circularseekbar.CircularSeekBar
import siva.nimmala.m7pro.ui.views.CircleImageView
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/player_circle_art: the skin of the player with the art in a circle
 * (PlayerFragment7).
 */
class PlayerBinding2 private constructor(
    private val rootView: SlidingUpPanelLayout,
    val slidingUpPanelLayout: SlidingUpPanelLayout,
    val ivAlbumArt: CircleImageView,
    val circularSeekBar: CircularSeekBar,
    val tvTitle: Txt,
    val tvArtist: Txt,
    val tvAlbum: Txt,
    val tvCurrentDuration: Txt,
    val tvTotalDuration: Txt,
    val ivPrev: Img,
    val ivPlayPause: Img,
    val ivNext: Img,
    val ivRepeat: Img,
    val ivShuffle: Img,
    val ivFavorite: Img,
    val ivVisualization: Img,
    val ivMore: Img,
    val clActions: LinearLayout,
    val ivEqualizer: Img,
    val ivTheme: Img,
    val ivOptions: Img,
    val ivInfo: Img,
    val acivVolDown: AppCompatImageView,
    val sbVolume: AppCompatSeekBar,
    val acivVolUp: AppCompatImageView,
    val composeView: ComposeView,
    val songsPanel: LibraryPanelBinding
) : ViewBinding {

    /**
     * The root must itself be a SlidingUpPanelLayout. The slidingUpPanelLayout field is found by
     * id, and is the root itself when the root carries that id.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlayerBinding2 {
            // Passing parent lets the inflater make layout params for the root from parent, while
            // attachToParent false leaves the adding to the next line. That line does nothing when
            // parent is null, so the binding is then returned unattached.
            val view = inflater.inflate(R.layout.player_circle_art, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Each lookup's view type is inferred from the matching constructor parameter. A view of a
         * different class throws ClassCastException here, and requireViewById throws
         * IllegalArgumentException for an id the layout lacks. The arguments are positional and
         * must stay in parameter order: swapping two of the same type still compiles and binds
         * each field to the other's view. The first argument is a cast of the root, which throws
         * unless the inflated top view is a SlidingUpPanelLayout.
         */
        fun bind(view: View) = PlayerBinding2(
            view as SlidingUpPanelLayout,
            ViewCompat.requireViewById(view, R.id.slidingUpPanelLayout),
            ViewCompat.requireViewById(view, R.id.ivAlbumArt),
            ViewCompat.requireViewById(view, R.id.circularSeekBar),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvArtist),
            ViewCompat.requireViewById(view, R.id.tvAlbum),
            ViewCompat.requireViewById(view, R.id.tvCurrentDuration),
            ViewCompat.requireViewById(view, R.id.tvTotalDuration),
            ViewCompat.requireViewById(view, R.id.ivPrev),
            ViewCompat.requireViewById(view, R.id.ivPlayPause),
            ViewCompat.requireViewById(view, R.id.ivNext),
            ViewCompat.requireViewById(view, R.id.ivRepeat),
            ViewCompat.requireViewById(view, R.id.ivShuffle),
            ViewCompat.requireViewById(view, R.id.ivFavorite),
            ViewCompat.requireViewById(view, R.id.ivVisualization),
            ViewCompat.requireViewById(view, R.id.ivMore),
            ViewCompat.requireViewById(view, R.id.clActions),
            ViewCompat.requireViewById(view, R.id.ivEqualizer),
            ViewCompat.requireViewById(view, R.id.ivTheme),
            ViewCompat.requireViewById(view, R.id.ivOptions),
            ViewCompat.requireViewById(view, R.id.ivInfo),
            ViewCompat.requireViewById(view, R.id.acivVolDown),
            ViewCompat.requireViewById(view, R.id.sbVolume),
            ViewCompat.requireViewById(view, R.id.acivVolUp),
            ViewCompat.requireViewById(view, R.id.composeView),
            LibraryPanelBinding.bind(ViewCompat.requireViewById(view, R.id.songsPanel))
        )
    }
}
