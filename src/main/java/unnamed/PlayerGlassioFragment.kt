/*
 * Builds a music player screen whose base class drives playback, progress, volume and the song
 * list through the views this class returns from its getter overrides. The companion launcher
 * creates a new instance, passes it the media item, callback, tag and media id, and swaps it into
 * a container. bindControls wires each button, either to a shared styler binding or to a local
 * handler that switches option rows, toggles panels or opens a library category. Every queue
 * shortcut opens its category first and then collapses the sliding panel. onPlayerReady hands the
 * Compose view a content block built from the player state.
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

/**
 * Player screen with a sliding song panel and category shortcuts.
 */
class PlayerGlassioFragment : BaseFragment<PlayerGlassioBinding>() {

    /**
     * Each call to show creates a new fragment and replaces whatever fragment currently sits in
     * containerId.
     */
    companion object PlayerGlassioLauncher {
        fun show(
            containerId: Int,
            fragmentManager: FragmentManager,
            mediaItem: MediaItem?,
            callback: (() -> Unit)? = null
        ) {
            // All four setters are called before the transaction is committed, so their values are
            // handed over before the fragment manager starts this instance's lifecycle.
            val fragment = PlayerGlassioFragment()
            fragment.setMediaItem(mediaItem)
            fragment.setCallback(callback)
            fragment.setFragmentTag(getClassName())
            // The id is null when mediaItem is null or shows no theme.
            fragment.setMediaId(mediaItem?.mediaInfo()?.id)
            // commitAllowingStateLoss still commits after the host has saved its state, but that
            // replacement may then be missing when the state is restored.
            fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
        }

        /**
         * The fully qualified class name serves as the fragment tag, so every instance shown
         * through show gets the same tag.
         */
        fun getClassName(): String {
            return PlayerGlassioFragment::class.java.name
        }
    }

    /**
     * The two option rows are exclusive: this shows the first and hides the second with GONE, so
     * it takes no layout space.
     */
    private fun showFirstOptionsPanel(view: View) {
        binding.clFistOptions.visibility = View.VISIBLE
        binding.clSecondOptions.visibility = View.GONE
    }

    /**
     * Mirror of showFirstOptionsPanel: the second row becomes visible and the first is removed
     * from layout.
     */
    private fun showSecondOptionsPanel(view: View) {
        binding.clFistOptions.visibility = View.GONE
        binding.clSecondOptions.visibility = View.VISIBLE
    }

    private fun onArtistTextClick(view: View) {
        // The library opens before the panel collapses.
        openLibrary(LibraryCategory.ARTISTS)
        collapsePanel()
    }

    /**
     * Each view is flipped on its own, so the pair swaps only if they start in opposite states.
     * For example, art VISIBLE and categories GONE becomes art GONE and categories VISIBLE. Any
     * state other than VISIBLE, including INVISIBLE, turns into VISIBLE.
     */
    private fun toggleAlbumArtAndCategories(view: View) {
        binding.clAlbumArt.visibility = if (binding.clAlbumArt.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.clCategories.visibility = if (binding.clCategories.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun showSongOptionsDialog(view: View) {
        // With no current song the method returns early and no menu dialog is constructed.
        val song: Song = AppContainer.currentSong() ?: return
        SongMenuDialog(
            ctx,
            childFragmentManager,
            song
        )
    }

    /**
     * The queue icon and the queue text lead to the same QUEUE category and the same collapse.
     */
    private fun onQueueIconClick(view: View) {
        openLibrary(LibraryCategory.QUEUE)
        collapsePanel()
    }

    private fun onQueueTextClick(view: View) {
        openLibrary(LibraryCategory.QUEUE)
        collapsePanel()
    }

    /**
     * The album icon and the album text both open ALBUMS, then collapse the panel.
     */
    private fun onAlbumIconClick(view: View) {
        openLibrary(LibraryCategory.ALBUMS)
        collapsePanel()
    }

    private fun onAlbumTextClick(view: View) {
        openLibrary(LibraryCategory.ALBUMS)
        collapsePanel()
    }

    /**
     * Same order as onArtistTextClick: the artist list opens before the panel collapses.
     */
    private fun onArtistIconClick(view: View) {
        openLibrary(LibraryCategory.ARTISTS)
        collapsePanel()
    }

    /**
     * Buttons with shared behaviour go through the styler's bind methods, while option-row, menu,
     * album-art and queue taps use this fragment's own handlers.
     */
    override fun bindControls() {
        buttonStyler().bindSm(binding.ivSM)
        buttonStyler().bindSearch(binding.ivSearch)
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        
        // Setup button listeners
        binding.ivBack.setOnClickListener { showFirstOptionsPanel(it) }
        binding.ivMore.setOnClickListener { showSecondOptionsPanel(it) }
        binding.ivMenu.setOnClickListener { toggleAlbumArtAndCategories(it) }
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindFavorite(binding.ivFavorite)
        binding.ivAlbumArt.setOnClickListener { showSongOptionsDialog(it) }
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrevious)
        
        // Queue controls listeners
        binding.queueLayout.ivTypeQueue.setOnClickListener { onQueueIconClick(it) }
        binding.queueLayout.tvTypeQueue.setOnClickListener { onQueueTextClick(it) }
        binding.queueLayout.ivTypeAlbum.setOnClickListener { onAlbumIconClick(it) }
        binding.queueLayout.tvTypeAlbum.setOnClickListener { onAlbumTextClick(it) }
        binding.queueLayout.ivTypeArtist.setOnClickListener { onArtistIconClick(it) }
        binding.queueLayout.tvTypeArtist.setOnClickListener { onArtistTextClick(it) }
        
        // Category buttons
        buttonStyler().bindCategory(binding.ivAllSongs, LibraryCategory.ALL_SONGS)
        buttonStyler().bindCategory(binding.ivAlbums, LibraryCategory.ALBUMS)
        buttonStyler().bindCategory(binding.ivArtists, LibraryCategory.ARTISTS)
        buttonStyler().bindCategory(binding.ivFavourites, LibraryCategory.FAVORITES)
        buttonStyler().bindCategory(binding.ivPlaylists, LibraryCategory.PLAYLISTS)
        buttonStyler().bindCategory(binding.ivNewSongs, LibraryCategory.NEW_SONGS)
        buttonStyler().bindCategory(binding.ivGenres, LibraryCategory.GENRES)
        buttonStyler().bindCategory(binding.ivRecent, LibraryCategory.RECENT)
        buttonStyler().bindCategory(binding.ivFolders, LibraryCategory.FOLDERS)
        
        // Category labels
        buttonStyler().bindCategory(binding.tvAllSongs, LibraryCategory.ALL_SONGS)
        buttonStyler().bindCategory(binding.tvAlbums, LibraryCategory.ALBUMS)
        buttonStyler().bindCategory(binding.tvArtists, LibraryCategory.ARTISTS)
        buttonStyler().bindCategory(binding.tvFavorites, LibraryCategory.FAVORITES)
        buttonStyler().bindCategory(binding.tvPlaylists, LibraryCategory.PLAYLISTS)
        buttonStyler().bindCategory(binding.tvNewSongs, LibraryCategory.NEW_SONGS)
        buttonStyler().bindCategory(binding.tvGenres, LibraryCategory.GENRES)
        buttonStyler().bindCategory(binding.tvRecent, LibraryCategory.RECENT)
        buttonStyler().bindCategory(binding.tvFolders, LibraryCategory.FOLDERS)
    }

    override fun onPlayerReady() {
        // setContent replaces any earlier Compose content, so each call rebuilds the player
        // content from the current playerState.
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(
                state = playerState()
            )
        }
    }

    /**
     * These getters give the base class the views it updates for artwork, title, durations, seek
     * bars, the queue list and the sliding panel.
     */
    override fun getAlbumArtView(): Img = binding.ivAlbumArt
    /**
     * The two icon getters return values from ColorResources rather than drawable ids, and the
     * base class receives them as they are.
     */
    override fun getPlayIconRes(): Int? = ColorResources.primaryColor
    override fun getPauseIconRes(): Int? = ColorResources.accentColor
    override fun getTitleView(): Txt = binding.tvTitle
    override fun getCurrentDurationView(): Txt = binding.tvCurrentDuration
    override fun getTotalDurationView(): Txt = binding.tvTotalDuration
    override fun getProgressSeekBar(): AppCompatSeekBar = binding.sbProgress
    override fun getPlayPauseView(): Img = binding.ivPlayPause
    override fun getFavoriteView(): Img = binding.ivFavorite
    override fun getFastScroller(): FastScroller = binding.queueLayout.fastscroll
    override fun getSongsRecyclerView(): RecyclerView = binding.queueLayout.rvSongs
    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout
    override fun getRepeatView(): Img = binding.ivRepeat
    override fun getShuffleView(): Img = binding.ivShuffle
    override fun getVolumeSeekBar(): AppCompatSeekBar = binding.sbVolume

    /**
     * A new list is built on each call, and its entries are nullable because a view's background
     * may be null.
     */
    override fun getControlBackgrounds(): MutableList<Drawable?> = mutableListOf(
        binding.ivRepeat.background,
        binding.ivShuffle.background
    )
    /**
     * Builds a new list of the main, secondary, queue, category and label views on each call.
     * Changing what is in it changes which views the base class gets through this method.
     */
    override fun getAllViews(): MutableList <View> {
        return mutableListOf<View>(
            // Main player
            binding.tvTitle, binding.ivPlayPause, binding.ivSM, binding.ivMore, binding.ivSearch, binding.ivMenu,
            binding.ivBack, binding.ivEqualizer, binding.ivTheme, binding.ivVisualization, binding.ivOptions, binding.ivInfo,
            binding.ivVolumeDown, binding.ivVolumeUp, binding.tvCurrentDuration, binding.tvTotalDuration,
            // Secondary controls
            binding.ivRepeat, binding.ivShuffle, binding.ivFavorite, binding.ivNext, binding.ivPrevious,
            // Queue
            binding.queueLayout.ivTypeQueue, binding.queueLayout.ivTypeAlbum, binding.queueLayout.ivTypeArtist,
            binding.queueLayout.tvTypeQueue, binding.queueLayout.tvTypeAlbum, binding.queueLayout.tvTypeArtist,
            // Categories
            binding.ivAllSongs, binding.ivAlbums, binding.ivArtists, binding.ivFavourites, binding.ivPlaylists, binding.ivNewSongs, binding.ivRecent, binding.ivGenres, binding.ivFolders,
            // Labels
            binding.tvAllSongs, binding.tvAlbums, binding.tvArtists, binding.tvFavorites, binding.tvPlaylists, binding.tvNewSongs, binding.tvRecent, binding.tvGenres, binding.tvFolders
        )
    }

    /**
     * attachToParent is false because the fragment framework adds the returned root to the
     * container itself. The container is still passed so the root's layout params can be resolved.
     */
    override fun inflateBinding(container: ViewGroup?): PlayerGlassioBinding {
        return PlayerGlassioBinding.inflate(
            inflater,
            container,
            false
        )
    }
}
