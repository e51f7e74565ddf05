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

    override fun inflateBinding(parent: ViewGroup?): PlayerCurvesBinding = PlayerCurvesBinding.inflate(layoutInflater(), parent, false)

    override fun getAlbumArtView(): Img = binding.ivAlbumArt
    override fun getAlbumArtistView(): Txt = binding.tvAlbumArtist
    override fun getArrowView(): Img = binding.ivArrow
    override fun getCarouselView() = binding.carouselLibrary
    override fun getCurrentDurationView() = binding.tvCurrentDuration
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
    override fun getTextColorRes(): Int? = ColorResources.playerText
    override fun getIconColorRes(): Int? = ColorResources.playerIcon

    /**
     * Night and Day force a fixed black or white background; every other mode uses the background
     * color stored in settings.
     */
    override fun getBackgroundColor(): Int? {
        val mode = AppSettings.instance().themeMode()
        return when (mode) {
            ThemeMode.Night -> Color.BLACK
            ThemeMode.Day -> Color.WHITE
            else -> AppSettings.instance().backgroundColor()
        }
    }

    /**
     * Order is visualization, repeat, shuffle; an entry is null when that view has no background
     * drawable.
     */
    override fun getControlBackgrounds(): List<Drawable?> = mutableListOf(binding.ivVisualization.background, binding.ivRepeat.background, binding.ivShuffle.background)

    /**
     * Besides the player controls, this includes the icon and label of each of the three library
     * tabs.
     */
    override fun getTextAndIconViews(): List<View> {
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
        playerControls().bindPlayPause(binding.ivPlayPause)
        playerControls().bindRepeat(binding.ivRepeat)
        playerControls().bindShuffle(binding.ivShuffle)
        playerControls().bindEqualizer(binding.ivEqualizer)
        playerControls().bindTheme(binding.ivTheme)
        playerControls().bindOptions(binding.ivOptions)
        playerControls().bindVisualization(binding.ivVisualization)
        playerControls().bindInfo(binding.ivInfo)
        // Volume is bound with both its icon and the clVolume container.
        playerControls().bindVolume(binding.ivVolume, binding.clVolume)
        playerControls().bindFavorite(binding.ivFavorite)
        // Tapping the album art opens the song menu instead of driving playback.
        binding.ivAlbumArt.setOnClickListener { view: View? -> showSongMenu(view) }
        binding.ivArrow.setOnClickListener { view: View? -> onArrowClick(view) }
        playerControls().bindNext(binding.ivNext)
        playerControls().bindPrev(binding.ivPrev)
        // Each library tab has an icon and a label, and both open the same category, so either tap
        // does the same thing.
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
        // With no current song, the tap does nothing.
        val song = AppContainer.currentSong()

        if (song != null)
            // The dialog gets the child fragment manager, which scopes it to this fragment; the
            // instance is not kept here.
            SongMenuDialog(fragmentContext(), getChildFragmentManager(), song)
    }
    /**
     * Called when user taps arrow icon.
     * Collapses sliding panel.
     */

    fun onArrowClick(view: View?) {
        collapse()
    }

    fun openQueueIcon(view: View?) {
        openLibraryCategory(LibraryCategory.QUEUE)
    }

    fun openQueueLabel(view: View?) {
        openLibraryCategory(LibraryCategory.QUEUE)
    }

    fun openAlbumsIcon(view: View?) {
        openLibraryCategory(LibraryCategory.ALBUMS)
    }

    fun openAlbumsLabel(view: View?) {
        openLibraryCategory(LibraryCategory.ALBUMS)
    }

    fun openArtistsIcon(view: View?) {
        openLibraryCategory(LibraryCategory.ARTISTS)
    }

    fun openArtistsLabel(view: View?) {
        openLibraryCategory(LibraryCategory.ARTISTS)
    }

    /**
     * Applies current theme colors to the background views and the title.
     */
    override fun applyThemeColors() {
        val mode = AppSettings.instance().themeMode()

        // Night and Day apply the theme background to both views and fix the title color, both in
        // the view and through setTitleColor.
        when (mode) {
            ThemeMode.Night -> {
                AppSettings.instance().applyThemeBackground(binding.backgroundView)
                AppSettings.instance().applyThemeBackground(binding.accentView)
                AppSettings.instance().applyColor(Color.BLACK, binding.tvTitle)
                setTitleColor(Color.BLACK)
            }

            ThemeMode.Day -> {
                AppSettings.instance().applyThemeBackground(binding.backgroundView)
                AppSettings.instance().applyThemeBackground(binding.accentView)
                AppSettings.instance().applyColor(Color.WHITE, binding.tvTitle)
                setTitleColor(Color.WHITE)
            }

            else -> {
                // Other modes color the background and accent views with the primary and accent
                // colors and leave the title color unchanged.
                AppSettings.instance().applyColor(AppSettings.instance().primaryColor(), binding.backgroundView)
                AppSettings.instance().applyColor(AppSettings.instance().accentColor(), binding.accentView)
            }
        }
    }

    /**
     * Called when the player is ready; sets the Compose content of the player.
     */

    override fun initComposeContent() {
        // Content is set once here, and playerState() is read inside the composable.
        binding.composeView.setContent {
            PlayerComposables.Content(states = playerState())
        }
    }

    companion object PlayerCurvesLauncher {
        fun getFragmentName(): String = PlayerCurves::class.java.name

        fun show(container: Int, fragmentManager: FragmentManager, source: MediaItem?, onDismiss: (() -> Unit)? = null) {
            val fragment = PlayerCurves()
            fragment.setPlaybackSource(source)
            fragment.setCallback(onDismiss)
            // Same value as getFragmentName(), the fully qualified class name.
            fragment.setFragmentName(getFragmentName())
            // Null when there is no source or the source has no details.
            fragment.setMediaId(source?.details()?.id())
            // This replaces whatever fragment is in the container. Committing with state loss
            // allowed avoids an exception after the state is saved, but the transaction can be
            // lost if the activity is restored.
            fragmentManager.beginTransaction().replace(container, fragment).commitAllowingStateLoss()
        }
    }
}
