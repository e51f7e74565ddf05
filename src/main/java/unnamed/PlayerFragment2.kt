/*
 * Supplies a player screen's views and click handlers to the BaseFragment superclass: it inflates
 * a PlayerBinding and hands specific text, image, seek bar, sliding panel and list views back
 * through overrides. Compose content is set only when onPlayerReady is called, and it reads
 * playerState() at that point. The library shortcut buttons open a LibraryCategory and then
 * collapse the sliding panel. The companion's show method builds an instance and sets its media
 * item, callback, tag and media id before the fragment transaction attaches it.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt
import siva.nimmala.m7pro.ui.views.VerticalSeekbar

class PlayerFragment2 : BaseFragment<PlayerBinding>() {
    /**
     * Builds a new list on each call, covering the top-level buttons and labels plus both the icon
     * and text views of the queue, album and artist entries in typeLayout.
     */
    override fun getAllViews(): MutableList<View> = mutableListOf(
        binding.ivSM, binding.tvTitle, binding.ivSearch, binding.tvAlbum,
        binding.tvCurrentDuration, binding.tvTotalDuration,
        binding.ivPlayPause, binding.ivEqualizer, binding.ivTheme,
        binding.ivVisualization, binding.ivOptions, binding.ivInfo,
        binding.ivRepeat, binding.ivMore, binding.ivShuffle, binding.ivVolume,
        binding.ivFavorite, binding.acivVolDown, binding.acivVolUp,
        binding.ivAllSongs, binding.ivAlbums, binding.ivArtists,
        binding.ivFavourites, binding.ivPlaylists, binding.ivNewSongs,
        binding.ivRecent, binding.ivGenres, binding.ivFolders,
        binding.ivNext, binding.ivPrev,
        binding.typeLayout.ivTypeQueue, binding.typeLayout.ivTypeAlbum,
        binding.typeLayout.ivTypeArtist,
        binding.typeLayout.tvTypeQueue, binding.typeLayout.tvTypeAlbum,
        binding.typeLayout.tvTypeArtist
    )

    /**
     * The composable is given the value of playerState() when the content is set.
     */
    override fun onPlayerReady() {
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(
                state = playerState()
            )
        }
    }

    override fun inflateBinding(container: ViewGroup?): PlayerBinding =
        PlayerBinding.inflate(inflater, container, false)

    override fun getCurrentDurationView(): Txt = binding.tvCurrentDuration

    override fun getTotalDurationView(): Txt = binding.tvTotalDuration

    override fun getTitleView(): Txt = binding.tvTitle

    override fun getAlbumTextView(): Txt = binding.tvAlbum

    override fun getFavoriteView(): Img = binding.ivFavorite

    override fun getPlayPauseView(): Img = binding.ivPlayPause

    override fun getRepeatView(): Img = binding.ivRepeat

    override fun getShuffleView(): Img = binding.ivShuffle

    override fun getPlayIconRes(): Int? = ColorResources.playIcon

    override fun getPauseIconRes(): Int? = ColorResources.pauseIcon

    /**
     * The same styler is used for two apply blocks; ivMore is the one control here that gets a
     * plain click listener instead of a styler binding.
     */
    override fun bindControls() {
        val buttonStyler = buttonStyler()
        buttonStyler.apply {
            bindSm(binding.ivSM)
            bindSearch(binding.ivSearch)
            bindPlayPause(binding.ivPlayPause)
            bindVolume(binding.ivVolume, binding.rlVolume)
            binding.ivMore.setOnClickListener { toggleControls() }
            bindRepeat(binding.ivRepeat)
            bindShuffle(binding.ivShuffle)
            bindEqualizer(binding.ivEqualizer)
            bindTheme(binding.ivTheme)
            bindOptions(binding.ivOptions)
            bindVisualization(binding.ivVisualization)
            bindInfo(binding.ivInfo)
            bindFavorite(binding.ivFavorite)
            bindNext(binding.ivNext)
            bindPrevious(binding.ivPrev)
        }
        // Each entry is wired on both its icon and its label, so tapping either one opens the same
        // category.
        binding.typeLayout.ivTypeQueue.setOnClickListener { openQueue() }
        binding.typeLayout.tvTypeQueue.setOnClickListener { openQueue() }
        binding.typeLayout.ivTypeAlbum.setOnClickListener { openAlbums() }
        binding.typeLayout.tvTypeAlbum.setOnClickListener { openAlbums() }
        binding.typeLayout.ivTypeArtist.setOnClickListener { openArtists() }
        binding.typeLayout.tvTypeArtist.setOnClickListener { openArtists() }
        // Each library button is tied to one LibraryCategory; QUEUE has no button here and is
        // reached only through the type layout.
        buttonStyler.apply {
            bindCategory(binding.ivAllSongs, LibraryCategory.ALL_SONGS)
            bindCategory(binding.ivAlbums, LibraryCategory.ALBUMS)
            bindCategory(binding.ivArtists, LibraryCategory.ARTISTS)
            bindCategory(binding.ivFavourites, LibraryCategory.FAVORITES)
            bindCategory(binding.ivPlaylists, LibraryCategory.PLAYLISTS)
            bindCategory(binding.ivNewSongs, LibraryCategory.NEW_SONGS)
            bindCategory(binding.ivGenres, LibraryCategory.GENRES)
            bindCategory(binding.ivRecent, LibraryCategory.RECENT)
            bindCategory(binding.ivFolders, LibraryCategory.FOLDERS)
        }
    }

    /**
     * Flips each of the five views on its own instead of setting them all to one shared state. If
     * ivSM is VISIBLE and ivTheme is GONE, one call leaves ivSM GONE and ivTheme VISIBLE. A view
     * that is INVISIBLE counts as not visible, so it becomes VISIBLE.
     */
    private fun toggleControls() {
        binding.apply {
            ivSM.visibility = if (ivSM.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivTheme.visibility = if (ivTheme.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivEqualizer.visibility =
                if (ivEqualizer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivVisualization.visibility =
                if (ivVisualization.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivOptions.visibility =
                if (ivOptions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Opens the category first and then collapses the sliding panel; openAlbums and openArtists
     * below follow the same order.
     */
    private fun openQueue() {
        openLibrary(LibraryCategory.QUEUE)
        collapsePanel()
    }

    private fun openAlbums() {
        openLibrary(LibraryCategory.ALBUMS)
        collapsePanel()
    }

    private fun openArtists() {
        openLibrary(LibraryCategory.ARTISTS)
        collapsePanel()
    }

    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout

    override fun getCircularSeekBar(): AppCompatSeekBar = binding.circularSeekBar

    override fun getVolumeSeekBar(): VerticalSeekbar = binding.sbVolume

    override fun getSongsRecyclerView(): RecyclerView = binding.typeLayout.rvSongs

    override fun getFastScroller(): FastScroller = binding.typeLayout.fastscroll

    override fun getVisualizationView(): Img = binding.ivVisualization

    /**
     * The element type is Drawable? because a view's background can be null when none is set.
     */
    override fun getControlBackgrounds(): MutableList<Drawable?> = mutableListOf(
        binding.ivVisualization.background,
        binding.ivRepeat.background,
        binding.ivShuffle.background
    )

    companion object {
        // This is the class's fully qualified name, and show uses it as the fragment tag.
        val fragmentName: String get() = PlayerFragment2::class.java.name

        fun show(
            container: Int, fm: FragmentManager, track: MediaItem?,
            onDismiss: (() -> Unit)? = null
        ) {
            // These setters run on the new instance before the transaction, so the values are in
            // place before the fragment attaches. A null track passes null to setMediaItem and a
            // null id to setMediaId.
            val curr = PlayerFragment2().apply {
                setMediaItem(track)
                setCallback(onDismiss)
                setFragmentTag(fragmentName)
                setMediaId(track?.mediaInfo()?.id)
            }
            // The replace swaps out whatever fragment is in the container. commitAllowingStateLoss
            // lets it go through even after the activity state has been saved, but the change can
            // then be lost if that state is restored.
            fm.beginTransaction().replace(container, curr).commitAllowingStateLoss()
        }
    }
}
