/*
 * Builds the default player screen by wiring the views of its inflated binding to the playback
 * behaviour of its base fragment. The companion's show creates an instance, hands it the media
 * item, callback, tag and media id, and swaps it into a container. The overridden getters expose
 * individual controls and labels from the layout. bindControls sends most buttons through
 * buttonStyler, while the library panel's icons and labels open a library category through
 * openLibrary. When the player is ready, two Compose hosts receive the player and library content.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.circularseekbar.CircularSeekBar
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

class PlayerDefault : BaseFragment<PlayerDefaultBinding>() {
    companion object {
        /**
         * The item may be null. In that case the media id passed on is null too, as it is when
         * mediaInfo returns null. All setters run before the transaction, so the fragment is fully
         * configured before it is attached.
         */
        fun show(containerId: Int, fragmentManager: FragmentManager, item: MediaItem?, callback: (() -> Unit)? = null) {
            val fragment = PlayerDefault()
            fragment.setMediaItem(item)
            fragment.setCallback(callback)
            fragment.setFragmentTag(tag)
            val mediaId = item?.mediaInfo()?.id
            fragment.setMediaId(mediaId)

            // replace removes whatever fragment currently occupies containerId.
            // commitAllowingStateLoss lets this run even after the host's state was saved, at the
            // risk that the change is lost on restore.
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }
        /**
         * Computed on each read from the fully qualified class name, so every instance shares the
         * same tag.
         */
        val tag: String
            get() = PlayerDefault::class.java.name
    }


    override fun bindControls() {
        // Play / Pause
        buttonStyler().bindPlayPause(binding.ivPlayPause)

        // Volume
        buttonStyler().bindVolume(binding.ivVolume, binding.rlVolume)

        // More: alterna biblioteca / carrusel
        buttonStyler().bindMore(binding.ivMore, binding.clActions) { toggleLibraryAndCarousel(it) }

        // Repeat / Shuffle / Ecualizador / Tema / Opciones / Visualización
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)

        // Info
        buttonStyler().bindInfo(binding.ivInfo)

        // Favorite
        buttonStyler().bindFavorite(binding.ivFavorite)

        // Next / Previous
        buttonStyler().bindNext(binding.libraryPanel.acibNext)
        buttonStyler().bindPrevious(binding.libraryPanel.acibPrevious)

        // Library panel clicks
        binding.libraryPanel.ivTypeQueue.setOnClickListener { onQueueClick(it) }
        binding.libraryPanel.tvTypeQueue.setOnClickListener { onQueueTypeClick(it) }
        binding.libraryPanel.ivTypeAlbum.setOnClickListener { onAlbumsClick(it) }
        binding.libraryPanel.tvTypeAlbum.setOnClickListener { onAlbumsTypeClick(it) }
        binding.libraryPanel.ivTypeArtist.setOnClickListener { onArtistsClick(it) }
        binding.libraryPanel.tvTypeArtist.setOnClickListener { onArtistsTypeClick(it) }
    }


    override fun getPlayPauseView(): Img = binding.ivPlayPause
    override fun getCarouselView(): CarouselRecyclerview = binding.carousel
    override fun getFastScroller(): FastScroller = binding.libraryPanel.fastscroll
    override fun getSongsRecyclerView(): RecyclerView = binding.libraryPanel.rvSongs
    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout
    override fun getToggleView(): Img = binding.libraryPanel.ivToggle
    override fun getRepeatView(): Img = binding.ivRepeat
    override fun getShuffleView(): Img = binding.ivShuffle
    override fun getVisualizationView(): Img = binding.ivVisualization

    override fun getAlbumArtView(): Img = binding.ivAlbumArt
    override fun getTitleView(): Txt = binding.tvTitle
    /**
     * Collects the title, timing, control and library-panel views into one list whose elements are
     * nullable per the return type.
     */
    override fun getAllViews(): List<View?> {
        return listOf(
                binding.tvTitle, binding.tvCurrentDuration, binding.tvTotalDuration, binding.ivPlayPause,
                binding.ivEqualizer, binding.ivTheme, binding.ivVisualization,
                binding.ivOptions, binding.ivInfo, binding.ivRepeat, binding.ivMore,
                binding.ivShuffle, binding.ivVolume, binding.ivFavorite,
                binding.acivVolDown, binding.acivVolUp, binding.libraryPanel.tvArtist,
                binding.libraryPanel.acibNext, binding.libraryPanel.acibPrevious, binding.libraryPanel.ivToggle,
                binding.libraryPanel.ivTypeQueue, binding.libraryPanel.ivTypeAlbum, binding.libraryPanel.ivTypeArtist,
                binding.libraryPanel.tvTypeQueue, binding.libraryPanel.tvTypeAlbum, binding.libraryPanel.tvTypeArtist
        )
    }
    override fun getArtistView(): Txt = binding.libraryPanel.tvArtist
    override fun getCurrentDurationView(): Txt = binding.tvCurrentDuration
    override fun getTotalDurationView(): Txt = binding.tvTotalDuration
    override fun getVolumeSeekBar(): AppCompatSeekBar = binding.sbVolume
    override fun getFavoriteView(): Img = binding.ivFavorite

    /**
     * Besides returning a list, this replaces the play/pause background with an oval filled by the
     * accent colour passed through alphaHelper with 0.4. The returned list holds only the
     * visualization, repeat and shuffle backgrounds, in that order.
     */
    override fun getControlBackgrounds(): MutableList<Drawable?> {
        val playPause = binding.ivPlayPause
        playPause.background = ShapeDrawable(OvalShape()).apply {
            paint.color = ColorTools.alphaHelper(0.4f, Color.valueOf(AppSettings.instance().getAccentColor()))
        }
        return mutableListOf(binding.ivVisualization.background, binding.ivRepeat.background, binding.ivShuffle.background)
    }

    override fun onPlayerReady() {
        // The player content is built from playerState(). The library content gets a reference to
        // openLibrary, so a choice made there follows the same path as the panel clicks.
        binding.cpPlayer.setContent {
            PlayerComposables.PlayerContent(state = playerState())
        }
        binding.cpLibrary.setContent {
            LibraryComposables.LibraryContent(::openLibrary)
        }
    }

    override fun getCircularSeekBar(): CircularSeekBar = binding.circularSeekBar


    /**
     * attachToParent is false: the container only supplies layout parameters, and the fragment
     * framework attaches the root view itself.
     */
    override fun inflateBinding(container: ViewGroup?): PlayerDefaultBinding {
        return PlayerDefaultBinding.inflate(
                inflater,
                container,
                false
        )
    }

    // Click handlers
    fun toggleLibraryAndCarousel(v: View) {
        // Each view is flipped on its own: anything not VISIBLE, including INVISIBLE, becomes
        // VISIBLE, and VISIBLE becomes GONE. Starting with the library gone and the carousel
        // visible, one tap shows the library and hides the carousel.
        binding.cpLibrary.visibility = if (binding.cpLibrary.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        binding.carousel.visibility = if (binding.carousel.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * The clicked view is ignored; each handler only maps its icon or label to a fixed
     * LibraryCategory.
     */
    fun onQueueClick(v: View) { openLibrary(LibraryCategory.QUEUE) }
    fun onQueueTypeClick(v: View) { openLibrary(LibraryCategory.QUEUE) }
    fun onAlbumsClick(v: View) { openLibrary(LibraryCategory.ALBUMS) }
    fun onAlbumsTypeClick(v: View) { openLibrary(LibraryCategory.ALBUMS) }
    fun onArtistsClick(v: View) { openLibrary(LibraryCategory.ARTISTS) }
    fun onArtistsTypeClick(v: View) { openLibrary(LibraryCategory.ARTISTS) }
}
