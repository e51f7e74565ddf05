/*
 * Builds a player screen with circular album art on top of a shared base fragment. It inflates its
 * view binding and answers the base class's getters with the matching play/pause, seek, duration,
 * title, carousel, library list and sliding panel views. bindControls attaches every click
 * handler. Library icons open a category through openLibrary, and their text labels forward to the
 * icon so both take the same path. The theme is chosen from app settings, and the day/night switch
 * is always tinted opposite to the other controls. The companion builds, configures and shows the
 * fragment.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.CircleImageView
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

class PlayerCirclesFragment : BaseFragment<PlayerCirclesBinding>() {

    /**
     * attachToParent is false, so this call does not add the root to the given parent. The
     * inflater comes from the base class.
     */
    override fun inflateBinding(view: ViewGroup?): PlayerCirclesBinding {
        return PlayerCirclesBinding.inflate(inflater, view, false)
    }

    override fun getPlayPauseView(): Img? {
        return binding.ivPlayPause
    }

    override fun getCarousel(): CarouselRecyclerview? {
        return binding.carousel
    }

    override fun getCurrentDurationView(): Txt? {
        return binding.tvCurrentDuration
    }

    override fun getTitleView(): Txt? {
        return binding.tvTitle
    }

    override fun getTotalDurationView(): Txt? {
        return binding.tvTotalDuration
    }

    override fun getFavoriteView(): Img? {
        return binding.ivFavorite
    }

    override fun getAlbumArtView(): CircleImageView {
        return binding.ivAlbumArt
    }


    override fun getPlayIconRes(): Int? {
        return ColorResources.primaryColor
    }

    override fun getProgressSeekBar(): AppCompatSeekBar? {
        return binding.sbProgress
    }

    override fun getPauseIconRes(): Int? {
        return ColorResources.secondaryColor
    }

    /**
     * Most buttons get their styling and behaviour from a fresh buttonStyler() call. Album art,
     * the controls toggle, volume and the library tabs get local listeners instead. The label
     * click forwarding further down relies on the icon listeners set here.
     */
    override fun bindControls() {
        binding.apply {
            buttonStyler().bindSm(ivSM)
            buttonStyler().bindSearch(ivSearch)
            buttonStyler().bindPlayPause(ivPlayPause)
            ivAlbumArt.setOnClickListener { showSongDialog(it) }
            ivToggleControls.setOnClickListener { toggleControls(it) }
            ivVolume.setOnClickListener { toggleVolumeBar(it) }
            buttonStyler().bindRepeat(ivRepeat)
            buttonStyler().bindShuffle(ivShuffle)
            buttonStyler().bindEqualizer(ivEqualizer)
            buttonStyler().bindTheme(ivTheme)
            buttonStyler().bindOptions(ivOptions)
            buttonStyler().bindVisualization(ivVisualization)
            buttonStyler().bindInfo(ivInfo)
            buttonStyler().bindFavorite(ivFavorite)
            buttonStyler().bindNext(ivNext)
            buttonStyler().bindPrevious(ivPrev)
            libraryLayout.ivTypeQueue.setOnClickListener { openQueue(it) }
            libraryLayout.tvTypeQueue.setOnClickListener { clickQueueType(it) }
            libraryLayout.ivTypeAlbum.setOnClickListener { openAlbums(it) }
            libraryLayout.tvTypeAlbum.setOnClickListener { clickAlbumType(it) }
            libraryLayout.ivTypeArtist.setOnClickListener { openArtists(it) }
            libraryLayout.tvTypeArtist.setOnClickListener { clickArtistType(it) }
        }
    }

    /**
     * Does nothing when no song is current. Otherwise it builds the song menu with the child
     * fragment manager, so the dialog is tied to this fragment.
     */
    private fun showSongDialog(it: View) {
        PlaybackManager.currentSong()?.let { song ->
            SongMenuDialog(ctx, childFragmentManager, song)
        }
    }

    /**
     * Each of the six secondary buttons is flipped on its own. They only stay in step if they
     * start in the same visibility, and two taps return every button to its start.
     */
    private fun toggleControls(view: View) {
        binding.apply {
            ivTheme.isVisible = !ivTheme.isVisible
            ivVisualization.isVisible = !ivVisualization.isVisible
            ivRepeat.isVisible = !ivRepeat.isVisible
            ivOptions.isVisible = !ivOptions.isVisible
            ivInfo.isVisible = !ivInfo.isVisible
            ivEqualizer.isVisible = !ivEqualizer.isVisible
        }
    }

    /**
     * Shows or hides the volume row on each tap of the volume icon.
     */
    private fun toggleVolumeBar(it: View) {
        binding.apply {
            rlVolume.isVisible = !rlVolume.isVisible
        }
    }

    private fun openQueue(view: View) {
        openLibrary(LibraryCategory.QUEUE)
    }

    /**
     * callOnClick runs the icon's listener from bindControls, so tapping the label opens the queue
     * exactly as the icon does. If no listener is set yet, nothing happens.
     */
    private fun clickQueueType(it: View) {
        binding.libraryLayout.ivTypeQueue.callOnClick()
    }

    private fun openAlbums(view: View) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    /**
     * Same forwarding as the queue label, to the album icon.
     */
    private fun clickAlbumType(it: View) {
        binding.libraryLayout.ivTypeAlbum.callOnClick()
    }

    private fun openArtists(view: View) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    /**
     * Same forwarding, to the artist icon.
     */
    private fun clickArtistType(it: View) {
        binding.libraryLayout.ivTypeArtist.callOnClick()
    }

    override fun getFastScroller(): FastScroller? {
        return binding.libraryLayout.fastscroll
    }

    override fun getCarouselView(): CarouselRecyclerview? {
        return binding.libraryLayout.carouselLibrary
    }

    override fun getSongsRecyclerView(): RecyclerView? {
        return binding.libraryLayout.rvSongs
    }

    override fun getSlidingPanel(): SlidingUpPanelLayout? {
        return binding.slidingUpPanelLayout
    }

    override fun getToggleView(): Img? {
        return binding.libraryLayout.ivToggle
    }

    override fun getRepeatView(): Img {
        return binding.ivRepeat
    }

    override fun getShuffleView(): Img? {
        return binding.ivShuffle
    }

    override fun getVisualizationView(): Img? {
        return binding.ivVisualization
    }

    override fun getVolumeSeekBar(): AppCompatSeekBar? {
        return binding.sbVolume
    }

    /**
     * A new list is built on every call, in the order visualization, repeat, shuffle. An entry is
     * null when that view has no background.
     */
    override fun getControlBackgrounds(): MutableList<Drawable?>? {
        return mutableListOf(
            binding.ivVisualization.background,
            binding.ivRepeat.background,
            binding.ivShuffle.background,
        )
    }

    /**
     * Returns a fresh list of the title, duration and library tab views on every call.
     */
    override fun getAllViews(): MutableList<View?>? {
        return mutableListOf(
            binding.tvTitle,
            binding.tvCurrentDuration,
            binding.tvTotalDuration,
            binding.libraryLayout.ivTypeQueue,
            binding.libraryLayout.ivTypeAlbum,
            binding.libraryLayout.ivTypeArtist,
            binding.libraryLayout.tvTypeQueue,
            binding.libraryLayout.tvTypeAlbum,
            binding.libraryLayout.tvTypeArtist,
            binding.libraryLayout.ivToggle,
        )
    }


    /**
     * Each call sets the Compose content again, rendering PlayerContent with the state returned by
     * playerState() at that moment.
     */
    override fun onPlayerReady() {
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(state = playerState())
        }
    }

    override fun applyThemeColors() {
        // Night gets the night tint. Day and any other mode fall through to the day theme.
        when (AppSettings.instance().getThemeMode()) {
            ThemeMode.Night -> applyNightTheme()
            ThemeMode.Day -> applyDayTheme()
            else -> applyDayTheme()
        }
    }

    /**
     * The day/night switch takes the day tint while every other control takes the night tint, so
     * the switch contrasts with the rest. applyDayTheme mirrors this.
     */
    private fun applyNightTheme() {
        AppSettings.instance().tintForDay(
            binding.ivDayNight
        )
        AppSettings.instance().tintForNight(
            binding.ivPlayPause,
            binding.ivPrev,
            binding.ivNext,
            binding.ivSM,
            binding.ivFavorite,
            binding.ivShuffle,
            binding.ivVolume,
            binding.ivToggleControls,
            binding.ivSearch,
            binding.ivTheme,
            binding.ivRepeat,
            binding.ivInfo,
            binding.ivOptions,
            binding.ivEqualizer,
            binding.ivVisualization,
            binding.ivBackgroundA,
            binding.ivBackgroundB
        )
    }

    private fun applyDayTheme() {
        AppSettings.instance().tintForDay(
            binding.ivPlayPause,
            binding.ivPrev,
            binding.ivNext,
            binding.ivSM,
            binding.ivFavorite,
            binding.ivShuffle,
            binding.ivVolume,
            binding.ivToggleControls,
            binding.ivSearch,
            binding.ivTheme,
            binding.ivRepeat,
            binding.ivInfo,
            binding.ivOptions,
            binding.ivEqualizer,
            binding.ivVisualization,
            binding.ivBackgroundA,
            binding.ivBackgroundB
        )
        AppSettings.instance().tintForNight(
            binding.ivDayNight
        )
    }

    companion object {

        /**
         * A new fragment replaces whatever is in containerId. commitAllowingStateLoss lets the
         * swap go through even after the host's state is saved, but then the swap may not survive
         * a restore. The media id is null when mediaItem or its mediaInfo() is null.
         */
        fun showPlayer(
            containerId: Int,
            fragmentManager: FragmentManager,
            mediaItem: MediaItem?,
            callback: (() -> Unit)? = null
        ) {
            val fragment = PlayerCirclesFragment()
            fragment.setMediaItem(mediaItem)
            fragment.setCallback(callback)
            fragment.setFragmentTag(getTag())
            fragment.setMediaId(mediaItem?.mediaInfo()?.id)
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }

        /**
         * The fully qualified class name, for example "unnamed.PlayerCirclesFragment", so every
         * instance gets the same tag.
         */
        fun getTag(): String {
            return PlayerCirclesFragment::class.java.name
        }
    }
}
