/*
 * Player screen that hands the views of its inflated layout to the base class and wires their
 * clicks. bindControls attaches shared button behaviour through buttonStyler(), switches between
 * three option groups, and makes each media-type icon and label open a library category and then
 * collapse the panel. The many getters let the base class find the views it drives, and
 * applyThemeColors tints three background layers by theme mode. The companion's show() builds an
 * instance, sets its media item, callback, tag and media id, and swaps it into a container.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

class PlayerCardsFragment : BaseFragment<PlayerCardsBinding>() {

    /**
     * Each category has an icon handler and a text handler with the same body, so a change to one
     * should be made to its pair; the library is opened before the panel is collapsed.
     */
    private fun onTypeAlbumTextClick(view: View?) {
        openLibrary(LibraryCategory.ALBUMS)
        collapsePanel()
    }

    /**
     * This method, showSecondOptions and showVolumePanel each make one of the three groups VISIBLE
     * and the other two GONE. For example, ivMore leads to clFirstOptions GONE, clSecondOptions
     * VISIBLE and rlVolume GONE.
     */
    private fun showFirstOptions(view: View?) {
        binding.clFirstOptions.visibility = View.VISIBLE
        binding.clSecondOptions.visibility = View.GONE
        binding.rlVolume.visibility = View.GONE
    }

    private fun showSecondOptions(view: View?) {
        binding.clFirstOptions.visibility = View.GONE
        binding.clSecondOptions.visibility = View.VISIBLE
        binding.rlVolume.visibility = View.GONE
    }

    private fun onTypeArtistIconClick(view: View?) {
        openLibrary(LibraryCategory.ARTISTS)
        collapsePanel()
    }

    private fun onTypeArtistTextClick(view: View?) {
        openLibrary(LibraryCategory.ARTISTS)
        collapsePanel()
    }

    private fun showVolumePanel(view: View?) {
        binding.clFirstOptions.visibility = View.GONE
        binding.clSecondOptions.visibility = View.GONE
        binding.rlVolume.visibility = View.VISIBLE
    }

    /**
     * This reuses ivBack's listener from bindControls, so leaving the volume panel shows the first
     * options group. It relies on that listener being set, because callOnClick does nothing
     * without one.
     */
    private fun onVolumeBackClick(view: View?) {
        binding.ivBack.callOnClick()
    }

    /**
     * Nothing happens when there is no current song; the dialog gets childFragmentManager, so its
     * fragments belong to this fragment.
     */
    private fun showTrackDialog(view: View?) {
        AppContainer.currentSong()?.let { SongMenuDialog(ctx, childFragmentManager, it) }
    }

    private fun onTypeQueueIconClick(view: View?) {
        openLibrary(LibraryCategory.QUEUE)
        collapsePanel()
    }

    private fun onTypeQueueTextClick(view: View?) {
        openLibrary(LibraryCategory.QUEUE)
        collapsePanel()
    }

    private fun onTypeAlbumIconClick(view: View?) {
        openLibrary(LibraryCategory.ALBUMS)
        collapsePanel()
    }


    override fun bindControls() {
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        // These listeners switch between the options groups and the volume panel, and the album
        // art opens the song menu.
        binding.ivBack.setOnClickListener { showFirstOptions(it) }
        binding.ivMore.setOnClickListener { showSecondOptions(it) }
        binding.ivVolume.setOnClickListener { showVolumePanel(it) }
        binding.ivVolBack.setOnClickListener { onVolumeBackClick(it) }
        binding.ivAlbumArt.setOnClickListener { showTrackDialog(it) }

        // Player controls
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindFavorite(binding.ivFavorite)
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrev)

        // Media Type buttons ( Queue, Albums, Artists)
        binding.typeLayout.ivTypeQueue.setOnClickListener {
            onTypeQueueIconClick(it)
        }

        binding.typeLayout.tvTypeQueue.setOnClickListener {
            this.onTypeQueueTextClick(it)
        }

        binding.typeLayout.ivTypeAlbum.setOnClickListener {
            this.onTypeAlbumIconClick(it)
        }

        binding.typeLayout.tvTypeAlbum.setOnClickListener {
            this.onTypeAlbumTextClick(it)
        }

        binding.typeLayout.ivTypeArtist.setOnClickListener {
            this.onTypeArtistIconClick(it)
        }

        binding.typeLayout.tvTypeArtist.setOnClickListener {
            this.onTypeArtistTextClick(it)
        }
    }

    /**
     * Play and pause states take ColorResources.TINT and TINT_ON; the nullable return type allows
     * null, but these overrides never return it.
     */
    override fun getPlayIconRes(): Int? {
        return ColorResources.TINT
    }

    override fun getPauseIconRes(): Int? {
        return ColorResources.TINT_ON
    }

    override fun getPlayPauseView(): Img {
        return binding.ivPlayPause
    }

    /**
     * This returns the queue carousel, while getCarouselView returns carouselLibrary; the two
     * carousels are separate views.
     */
    override fun getCarousel(): CarouselRecyclerview {
        return binding.carouselQueue
    }

    override fun getFastScroller(): FastScroller {
        return binding.typeLayout.fastscroll
    }

    override fun getSongsRecyclerView(): RecyclerView {
        return binding.typeLayout.rvSongs
    }

    override fun getSlidingPanel(): SlidingUpPanelLayout {
        return binding.slidingUpPanelLayout
    }

    override fun getRepeatView(): Img {
        return binding.ivRepeat
    }

    override fun getShuffleView(): Img {
        return binding.ivShuffle
    }

    override fun getVolumeSeekBar(): AppCompatSeekBar {
        return binding.sbVolume
    }

    /**
     * The order is repeat background first, then shuffle background.
     */
    override fun getControlBackgrounds(): List<Drawable> {
        return mutableListOf(
            binding.ivRepeat.background,
            binding.ivShuffle.background
        )
    }

    /**
     * A view missing from this list is not reached by any base-class step that walks getAllViews.
     * The album art, seek bars and background views are not in it.
     */
    override fun getAllViews(): List<View> {
        return mutableListOf(
        // Text views
        binding.tvTitle,
        binding.tvAlbumArtist,
        // Control views
        binding.ivPlayPause,
        binding.ivMore,
        binding.ivBack,
        binding.ivEqualizer,
        binding.ivTheme,
        binding.ivVisualization,
        binding.ivOptions,
        binding.ivInfo,
        binding.ivVolumeDown,
        binding.ivVolumeUp,
        binding.ivVolume,
        binding.ivVolBack,
        binding.tvCurrentDuration,
        binding.tvTotalDuration,
        binding.ivRepeat,
        binding.ivShuffle,
        binding.ivFavorite,
        binding.ivNext,
        binding.ivPrev,
        // Type layout
            binding.typeLayout.ivTypeQueue,
            binding.typeLayout.ivTypeAlbum,
            binding.typeLayout.ivTypeArtist,
            binding.typeLayout.tvTypeQueue,
            binding.typeLayout.tvTypeAlbum,
            binding.typeLayout.tvTypeArtist)
    }

    /**
     * Each call sets new Compose content built from the current playerState().
     */
    override fun onPlayerReady() {
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(state = playerState())
        }
    }

    /**
     * Auto and Wallpaper use applyTint, Day tints black and Night tints white; any other mode
     * leaves the three backgrounds as they are.
     */
    override fun applyThemeColors() {
        when (AppSettings.instance().getThemeMode()) {
            ThemeMode.Auto, ThemeMode.Wallpaper -> {
                AppSettings.instance().applyTint(
                    binding.backgroundView1.background)
                AppSettings.instance().applyTint(
                    binding.backgroundView2.background)
                AppSettings.instance().applyTint(
                    binding.backgroundView3.background)
            }
            ThemeMode.Day -> {
                AppSettings.instance().tint(binding.backgroundView1.background, Color.BLACK)
                AppSettings.instance().tint(binding.backgroundView2.background, Color.BLACK)
                AppSettings.instance().tint(binding.backgroundView3.background, Color.BLACK)
            }
            ThemeMode.Night -> {
                AppSettings.instance().tint(binding.backgroundView1.background, Color.WHITE)
                AppSettings.instance().tint(binding.backgroundView2.background, Color.WHITE)
                AppSettings.instance().tint(binding.backgroundView3.background, Color.WHITE)
            }
            else -> {}
        }
    }

    /**
     * With attachToParent false, the container only supplies layout params, and the fragment
     * machinery adds the returned root itself.
     */
    override fun inflateBinding(container: ViewGroup?): PlayerCardsBinding {
        return PlayerCardsBinding.inflate(inflater, container, false)
    }

    override fun getAlbumArtView(): Img {
        return binding.ivAlbumArt
    }

    override fun getAlbumArtistView(): Txt {
        return binding.tvAlbumArtist
    }

    /**
     * The nullable type allows a layout without this view, but here it always returns the
     * binding's view.
     */
    override fun getCurrentDurationView(): Txt? {
        return binding.tvCurrentDuration
    }

    override fun getTitleView(): Txt {
        return binding.tvTitle
    }

    override fun getFavoriteView(): Img {
        return binding.ivFavorite
    }

    override fun getTotalDurationView(): Txt {
        return binding.tvTotalDuration
    }

    override fun getProgressSeekBar(): AppCompatSeekBar {
        return binding.sbProgress
    }

    override fun getCarouselView(): CarouselRecyclerview {
        return binding.carouselLibrary
    }
    companion object {
        /**
         * The function parameter is optional and is passed to setCallback as is, null included.
         */
        fun show(
            containerId: Int,
            fragmentManager: FragmentManager,
            mediaItem: MediaItem?,
            function: (() -> Unit)? = null
        ) {
            val fragment = PlayerCardsFragment()
            fragment.setMediaItem(mediaItem)
            fragment.setCallback(function)
            fragment.setFragmentTag(fragmentName)
            // The safe calls give a null id when mediaItem is null or when mediaInfo() returns
            // null.
            fragment.setMediaId(mediaItem?.mediaInfo()?.id)

            // replace removes any fragment already in containerId. commitAllowingStateLoss also
            // commits after the activity state is saved, so the change can be lost if that state
            // is restored.
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }

        /**
         * The tag is the class's full name, read again on each access, so every instance gets the
         * same tag.
         */
        val fragmentName: String
            get() = PlayerCardsFragment::class.java.name
    }
}
