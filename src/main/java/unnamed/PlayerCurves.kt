/*
 * Player screen for the curved layout, which gives BaseFragment the views, colors and handlers it
 * asks for through overridden getters backed by one view binding. The background color and theme
 * styling follow the theme mode: Night and Day use fixed black or white, and any other mode uses
 * colors stored in AppSettings. bindControls passes the control buttons to the button styler and
 * wires the album art, arrow and library-tab clicks to small handlers. The companion's show builds
 * a new instance, gives it its media item, dismiss callback, tag and media id, and swaps it into a
 * container.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * Player fragment for the curved layout.
 */
class PlayerCurves : BaseFragment<PlayerCurvesBinding>() {

    /**
     * Inflates with attachToParent set to false, so the parent only supplies layout params and the
     * fragment framework attaches the root view.
     */
    override fun inflateBinding(parent: ViewGroup?): PlayerCurvesBinding = PlayerCurvesBinding.inflate(inflater, parent, false)

    override fun getAlbumArtView(): Img = binding.ivAlbumArt
    override fun getAlbumArtistView(): Txt = binding.tvAlbumArtist
    override fun getArrowView(): Img = binding.ivArrow
    override fun getCarouselView() = binding.carouselLibrary
    override fun getCurrentDurationView() = binding.tvCurrentDuration
    /**
     * The fast scroller and the songs list live inside the nested libraryTabs binding, not in the
     * top-level layout.
     */
    override fun getFastScroller(): FastScroller = binding.libraryTabs.fastscroll
    override fun getFavoriteView() = binding.ivFavorite
    override fun getPlayPauseView() = binding.ivPlayPause
    override fun getProgressSeekBar() = binding.sbProgress
    override fun getRepeatView() = binding.ivRepeat
    override fun getShuffleView() = binding.ivShuffle
    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout
    override fun getVolumeSeekBar() = binding.sbVolume
    override fun getVisualizationView() = binding.ivVisualization
    override fun getTitleView() = binding.tvTitle
    override fun getTotalDurationView() = binding.tvTotalDuration
    override fun getSongsRecyclerView(): RecyclerView = binding.libraryTabs.rvSongs
    override fun getPlayIconRes(): Int? = ColorResources.playerText
    override fun getPauseIconRes(): Int? = ColorResources.playerIcon

    /**
     * The theme mode picks the color: Night gives Color.BLACK, Day gives Color.WHITE, and any
     * other mode falls back to the stored background color.
     */
    override fun getBackgroundColor(): Int? {
        val mode = AppSettings.instance().getThemeMode()
        return when (mode) {
            ThemeMode.Night -> Color.BLACK
            ThemeMode.Day -> Color.WHITE
            else -> AppSettings.instance().getBackgroundColor()
        }
    }

    /**
     * Entries can be null when a control has no background drawable set.
     */
    override fun getControlBackgrounds(): List<Drawable?> = mutableListOf(binding.ivVisualization.background, binding.ivRepeat.background, binding.ivShuffle.background)

    /**
     * Lists the player controls together with the library tab icons and labels, so the base class
     * can treat them as one group.
     */
    override fun getAllViews(): List<View> {
        return mutableListOf(
            binding.tvTitle,
            binding.tvCurrentDuration,
            binding.tvTotalDuration,
            binding.ivPlayPause,
            binding.tvAlbumArtist,
            binding.ivEqualizer,
            binding.ivTheme,
            binding.ivVisualization,
            binding.ivOptions,
            binding.ivInfo,
            binding.ivRepeat,
            binding.ivShuffle,
            binding.ivFavorite,
            binding.ivVolumeUp,
            binding.ivVolume,
            binding.ivVolumeDown,
            binding.ivNext,
            binding.ivPrev,
            binding.ivArrow, binding.libraryTabs.ivTypeQueue, binding.libraryTabs.ivTypeAlbum, binding.libraryTabs.ivTypeArtist, binding.libraryTabs.tvTypeQueue, binding.libraryTabs.tvTypeAlbum, binding.libraryTabs.tvTypeArtist
        )
    }

    /**
     * Hooks the player controls up to their views and sets the click listeners
     * for the album art, the arrow and the library tabs.
     */
    override fun bindControls() {
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        // The volume control is bound with both its icon and the clVolume container.
        buttonStyler().bindVolume(binding.ivVolume, binding.clVolume)
        buttonStyler().bindFavorite(binding.ivFavorite)
        // The album art and the arrow get plain click listeners instead of styler bindings.
        binding.ivAlbumArt.setOnClickListener { view: View? -> showSongMenu(view) }
        binding.ivArrow.setOnClickListener { view: View? -> onArrowClick(view) }
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrev)
        // Each library tab has an icon and a label, and each gets its own handler, but both
        // handlers open the same category.
        binding.libraryTabs.ivTypeQueue.setOnClickListener { view: View? -> openQueueIcon(view) }
        binding.libraryTabs.tvTypeQueue.setOnClickListener { view: View? -> openQueueLabel(view) }
        binding.libraryTabs.ivTypeAlbum.setOnClickListener { view: View? -> openAlbumsIcon(view) }
        binding.libraryTabs.tvTypeAlbum.setOnClickListener { view: View? -> openAlbumsLabel(view) }
        binding.libraryTabs.ivTypeArtist.setOnClickListener { view: View? -> openArtistsIcon(view) }
        binding.libraryTabs.tvTypeArtist.setOnClickListener { view: View? -> openArtistsLabel(view) }
    }
    /**
     * Opens the song menu for the current song, if there is one.
     */
    fun showSongMenu(view: View?) {
        val song = AppContainer.currentSong()

        // With no current song, the tap does nothing.
        if (song != null)
            // The dialog is built with the child fragment manager, and the object is not kept.
            SongMenuDialog(ctx, getChildFragmentManager(), song)
    }
    /**
     * Called when user taps arrow icon.
     * Collapses sliding panel.
     */

    fun onArrowClick(view: View?) {
        collapsePanel()
    }

    /**
     * The clicked view is ignored here and in the other tab handlers, so icon and label behave the
     * same way.
     */
    fun openQueueIcon(view: View?) {
        openLibrary(LibraryCategory.QUEUE)
    }

    fun openQueueLabel(view: View?) {
        openLibrary(LibraryCategory.QUEUE)
    }

    fun openAlbumsIcon(view: View?) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    fun openAlbumsLabel(view: View?) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    fun openArtistsIcon(view: View?) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    fun openArtistsLabel(view: View?) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    /**
     * Applies current theme colors to the background views and the title.
     */
    override fun applyThemeColors() {
        val mode = AppSettings.instance().getThemeMode()

        // Day and Night give the background and accent views the theme background and set the
        // title to the same black or white that getBackgroundColor returns. Any other mode uses
        // the stored background and accent colors and leaves the title color unchanged.
        when (mode) {
            ThemeMode.Day -> {
                AppSettings.instance().applyThemeBackground(binding.backgroundView)
                AppSettings.instance().applyThemeBackground(binding.accentView)
                AppSettings.instance().applyColor(Color.BLACK, binding.tvTitle)
                setTitleColor(Color.BLACK)
            }

            ThemeMode.Night -> {
                AppSettings.instance().applyThemeBackground(binding.backgroundView)
                AppSettings.instance().applyThemeBackground(binding.accentView)
                AppSettings.instance().applyColor(Color.WHITE, binding.tvTitle)
                setTitleColor(Color.WHITE)
            }

            else -> {
                AppSettings.instance().applyColor(AppSettings.instance().getBackgroundColor(), binding.backgroundView)
                AppSettings.instance().applyColor(AppSettings.instance().getAccentColor(), binding.accentView)
            }
        }
    }

    /**
     * Called when the player is ready; sets the Compose content of the player.
     */

    override fun onPlayerReady() {
        // Each call replaces the previous Compose content, reading playerState at that point.
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(state = playerState())
        }
    }

    companion object PlayerCurvesLauncher {
        /**
         * The fully qualified class name also serves as the fragment tag in show.
         */
        fun getFragmentName(): String = PlayerCurves::class.java.name

        fun show(container: Int, fragmentManager: FragmentManager, source: MediaItem?, onDismiss: (() -> Unit)? = null) {
            val fragment = PlayerCurves()
            fragment.setMediaItem(source)
            fragment.setCallback(onDismiss)
            fragment.setFragmentTag(getFragmentName())
            // The media id is null when either the source or its mediaInfo is null.
            fragment.setMediaId(source?.mediaInfo()?.id)
            // replace removes any fragment already in the container. commitAllowingStateLoss lets
            // the commit go through after state is saved, though the transaction can then be lost
            // if the activity is recreated.
            fragmentManager.beginTransaction().replace(container, fragment).commitAllowingStateLoss()
        }
    }
}
