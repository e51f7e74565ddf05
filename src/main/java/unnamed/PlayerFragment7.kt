/*
 * Shows a music player screen on top of BaseFragment. It inflates PlayerBinding2, wires each
 * button and panel tab to an action, and gives the base class the views it asks for through the
 * getter overrides. showIn creates the fragment, sets the song, callback, tag and media id, and
 * only then swaps it into a container. Playback buttons are bound through buttonStyler, while the
 * album art and library tabs call PlaybackManager, SongMenuDialog and openLibrary directly. The
 * Compose content is set only once onPlayerReady runs.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.circularseekbar.CircularSeekBar
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.CircleImageView
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

class PlayerFragment7 : BaseFragment<PlayerBinding2>() {

    companion object {
        /**
         * Fully qualified class name, which showIn also passes as the fragment tag.
         */
        val className
            get() = PlayerFragment7::class.java.name

        /**
         * Replaces whatever fragment sits in container id with a new player. A null song gives
         * setMediaId a null id. commitAllowingStateLoss runs the swap even after the activity has
         * saved its state, but the change can then be lost if that state is restored.
         */
        fun showIn(id: Int, fragmentManager: FragmentManager,song: MediaItem?  ,function: (() -> Unit)? = null) {
            fragmentManager.beginTransaction().replace(
                id,
                PlayerFragment7().apply {
                    // These setters run inside apply, before the transaction adds the fragment, so
                    // the values are in place before it is attached.
                    setMediaItem(song)
                    setCallback(function)
                    setFragmentTag(className)
                    setMediaId(song?.mediaInfo()?.id)

                }
            ).commitAllowingStateLoss()

        }
    }

    override fun inflateBinding(container: ViewGroup?): PlayerBinding2 {
        // attachToParent is false, so the root comes back unattached and the fragment machinery
        // adds it to container itself.
        return PlayerBinding2.inflate(inflater, container, false)
    }

    override fun bindControls() {
        // Setup basic controls
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        // Unlike the other binders, bindMore is also given the clActions layout.
        buttonStyler().bindMore(binding.ivMore, binding.clActions)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        buttonStyler().bindFavorite(binding.ivFavorite)
        // Album art opens a dialog for the current song, if any
        binding.ivAlbumArt.setOnClickListener {
            // The current song is read at click time, so the dialog shows whatever is playing when
            // tapped. With nothing playing, the click does nothing.
            val song = PlaybackManager.currentSong()
            if (song != null) {
                SongMenuDialog(ctx, childFragmentManager, song)
            }
        }
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrev)

        // Queue, Album, Artist panel click listeners
        binding.songsPanel.ivTypeQueue.setOnClickListener {
            // The icon and the label of each category share the same action, so either one opens
            // that library.
            openLibrary(LibraryCategory.QUEUE)
        }
        binding.songsPanel.tvTypeQueue.setOnClickListener {
            openLibrary(LibraryCategory.QUEUE)
        }
        binding.songsPanel.ivTypeAlbum.setOnClickListener {
            openLibrary(LibraryCategory.ALBUMS)
        }
        binding.songsPanel.tvTypeAlbum.setOnClickListener {
            openLibrary(LibraryCategory.ALBUMS)
        }
        binding.songsPanel.ivTypeArtist.setOnClickListener {
            openLibrary(LibraryCategory.ARTISTS)
        }
        binding.songsPanel.tvTypeArtist.setOnClickListener {
            openLibrary(LibraryCategory.ARTISTS)
        }

    }

    override fun onPlayerReady() {
        // Compose content setup
        binding.composeView.setContent {
            // playerState() is read inside the composable lambda, so it is evaluated during
            // composition.
            PlayerComposables.PlayerContent(state = playerState())
        }
    }

    /**
     * These overrides hand the base class concrete views from this layout. Renaming an id in
     * PlayerBinding2 means updating the matching getter.
     */
    override fun getPlayPauseView(): Img = binding.ivPlayPause
    override fun getTitleView(): Txt = binding.tvTitle
    override fun getArtistView(): Txt = binding.tvArtist
    override fun getAlbumTextView(): Txt = binding.tvAlbum
    override fun getCurrentDurationView(): Txt = binding.tvCurrentDuration
    override fun getTotalDurationView(): Txt = binding.tvTotalDuration

    /**
     * Play and pause icons come from ColorResources. The nullable return type allows giving no
     * resource.
     */
    override fun getPlayIconRes(): Int? = ColorResources.play
    override fun getPauseIconRes(): Int? = ColorResources.pause

    override fun getAlbumArtView(): CircleImageView = binding.ivAlbumArt
    override fun getCircularSeekBar(): CircularSeekBar = binding.circularSeekBar
    override fun getRepeatView(): Img = binding.ivRepeat
    override fun getShuffleView(): Img = binding.ivShuffle
    override fun getFavoriteView(): Img = binding.ivFavorite
    /**
     * The toggle, list, fast scroller and carousel live in the nested songsPanel binding, not at
     * the top level.
     */
    override fun getToggleView(): Img = binding.songsPanel.ivToggle
    override fun getSongsRecyclerView(): RecyclerView = binding.songsPanel.rvSongs
    override fun getFastScroller(): FastScroller = binding.songsPanel.fastscroll

    // Slider Bottom Layout
    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout
    override fun getCarouselView(): CarouselRecyclerview = binding.songsPanel.carouselLibrary

    // Controls Layout
    override fun getVisualizationView(): Img = binding.ivVisualization
    override fun getVolumeSeekBar(): AppCompatSeekBar = binding.sbVolume

    // Collections
    override fun getAllViews(): List<View> = mutableListOf(
        binding.tvTitle,
        binding.tvCurrentDuration,
        binding.tvTotalDuration,
        binding.ivPlayPause,
        binding.tvAlbum,
        binding.tvArtist,
        binding.ivEqualizer,
        binding.ivTheme,
        binding.ivVisualization,
        binding.ivOptions,
        binding.ivInfo,
        binding.ivRepeat,
        binding.ivMore,
        binding.ivShuffle,
        binding.ivFavorite,
        binding.acivVolDown,
        binding.acivVolUp,
        binding.ivNext,
        binding.ivPrev,
        binding.songsPanel.ivToggle,
        binding.songsPanel.ivTypeQueue,
        binding.songsPanel.ivTypeAlbum,
        binding.songsPanel.ivTypeArtist,
        binding.songsPanel.tvTypeQueue,
        binding.songsPanel.tvTypeAlbum,
        binding.songsPanel.tvTypeArtist,
    )

    /**
     * Only the visualization, repeat and shuffle backgrounds are collected, and any entry is null
     * when that view has no background.
     */
    override fun getControlBackgrounds(): List<Drawable?> = mutableListOf(
        binding.ivVisualization.background,
        binding.ivRepeat.background,
        binding.ivShuffle.background
    )

}
