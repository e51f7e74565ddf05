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

    companion object PlayerGlassioLauncher {
        fun show(
            containerId: Int,
            fragmentManager: FragmentManager,
            mediaItem: MediaItem?,
            callback: (() -> Unit)? = null
        ) {
            // The media item, callback, name and label are set before the transaction, so they are
            // in place before the fragment is attached.
            val fragment = PlayerGlassioFragment()
            fragment.setMediaItem(mediaItem)
            fragment.setCallback(callback)
            // Uses the fully qualified class name, the same value getClassName returns to callers.
            fragment.setFragmentName(getClassName())
            // The label is null when mediaItem is null or has no details.
            fragment.setLabel(mediaItem?.details()?.name())
            // Replaces whatever occupies containerId. commitAllowingStateLoss does not throw after
            // the host has saved its state, but the change can then be lost on restore.
            fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
        }

        fun getClassName(): String {
            return PlayerGlassioFragment::class.java.name
        }
    }

    private fun showFirstOptionsPanel(view: View) {
        // The two option panels swap, so exactly one of them is visible after either click.
        binding().clFistOptions.visibility = View.VISIBLE
        binding().clSecondOptions.visibility = View.GONE
    }

    private fun showSecondOptionsPanel(view: View) {
        binding().clFistOptions.visibility = View.GONE
        binding().clSecondOptions.visibility = View.VISIBLE
    }

    private fun onArtistTextClick(view: View) {
        // The category is selected before the refresh so the refresh follows the new selection.
        selectCategory(LibraryCategory.ARTISTS)
        refreshCategory()
    }

    private fun toggleAlbumArtAndCategories(view: View) {
        // Each view flips on its own, so the pair stays mutually exclusive only if exactly one of
        // them starts visible.
        binding().clAlbumArt.visibility = if (binding().clAlbumArt.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding().clCategories.visibility = if (binding().clCategories.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun showSongOptionsDialog(view: View) {
        // With no current song, nothing opens and the click is ignored.
        val song: Song = AppContainer.instance.currentSong() ?: return
        SongMenuDialog(
            hostContext(),
            childFragmentManager,
            song
        )
    }

    /**
     * The icon and text handlers for each queue type do the same thing, so either one can be
     * tapped.
     */
    private fun onQueueIconClick(view: View) {
        selectCategory(LibraryCategory.QUEUE)
        refreshCategory()
    }

    private fun onQueueTextClick(view: View) {
        selectCategory(LibraryCategory.QUEUE)
        refreshCategory()
    }

    private fun onAlbumIconClick(view: View) {
        selectCategory(LibraryCategory.ALBUMS)
        refreshCategory()
    }

    private fun onAlbumTextClick(view: View) {
        selectCategory(LibraryCategory.ALBUMS)
        refreshCategory()
    }

    private fun onArtistIconClick(view: View) {
        selectCategory(LibraryCategory.ARTISTS)
        refreshCategory()
    }

    override fun bindControls() {
        playerControls().bindSmButton(binding().ivSM)
        playerControls().bindSearchButton(binding().ivSearch)
        playerControls().bindEqualizerButton(binding().ivEqualizer)
        playerControls().bindThemeButton(binding().ivTheme)
        playerControls().bindOptionsButton(binding().ivOptions)
        playerControls().bindVisualizationButton(binding().ivVisualization)
        playerControls().bindInfoButton(binding().ivInfo)
        
        // Setup button listeners
        binding().ivBack.setOnClickListener { showFirstOptionsPanel(it) }
        binding().ivMore.setOnClickListener { showSecondOptionsPanel(it) }
        binding().ivMenu.setOnClickListener { toggleAlbumArtAndCategories(it) }
        playerControls().bindPlayPauseButton(binding().ivPlayPause)
        playerControls().bindRepeatButton(binding().ivRepeat)
        playerControls().bindShuffleButton(binding().ivShuffle)
        playerControls().bindFavoriteButton(binding().ivFavorite)
        binding().ivAlbumArt.setOnClickListener { showSongOptionsDialog(it) }
        playerControls().bindNextButton(binding().ivNext)
        playerControls().bindPreviousButton(binding().ivPrevious)
        
        // Queue controls listeners
        binding().queueLayout.ivTypeQueue.setOnClickListener { onQueueIconClick(it) }
        binding().queueLayout.tvTypeQueue.setOnClickListener { onQueueTextClick(it) }
        binding().queueLayout.ivTypeAlbum.setOnClickListener { onAlbumIconClick(it) }
        binding().queueLayout.tvTypeAlbum.setOnClickListener { onAlbumTextClick(it) }
        binding().queueLayout.ivTypeArtist.setOnClickListener { onArtistIconClick(it) }
        binding().queueLayout.tvTypeArtist.setOnClickListener { onArtistTextClick(it) }
        
        // Category buttons
        playerControls().bindCategoryButton(binding().ivAllSongs, LibraryCategory.ALL_SONGS)
        playerControls().bindCategoryButton(binding().ivAlbums, LibraryCategory.ALBUMS)
        playerControls().bindCategoryButton(binding().ivArtists, LibraryCategory.ARTISTS)
        playerControls().bindCategoryButton(binding().ivFavourites, LibraryCategory.FAVORITES)
        playerControls().bindCategoryButton(binding().ivPlaylists, LibraryCategory.PLAYLISTS)
        playerControls().bindCategoryButton(binding().ivNewSongs, LibraryCategory.NEW_SONGS)
        playerControls().bindCategoryButton(binding().ivGenres, LibraryCategory.GENRES)
        playerControls().bindCategoryButton(binding().ivRecent, LibraryCategory.RECENT)
        playerControls().bindCategoryButton(binding().ivFolders, LibraryCategory.FOLDERS)
        
        // Category labels
        playerControls().bindCategoryButton(binding().tvAllSongs, LibraryCategory.ALL_SONGS)
        playerControls().bindCategoryButton(binding().tvAlbums, LibraryCategory.ALBUMS)
        playerControls().bindCategoryButton(binding().tvArtists, LibraryCategory.ARTISTS)
        playerControls().bindCategoryButton(binding().tvFavorites, LibraryCategory.FAVORITES)
        playerControls().bindCategoryButton(binding().tvPlaylists, LibraryCategory.PLAYLISTS)
        playerControls().bindCategoryButton(binding().tvNewSongs, LibraryCategory.NEW_SONGS)
        playerControls().bindCategoryButton(binding().tvGenres, LibraryCategory.GENRES)
        playerControls().bindCategoryButton(binding().tvRecent, LibraryCategory.RECENT)
        playerControls().bindCategoryButton(binding().tvFolders, LibraryCategory.FOLDERS)
    }

    override fun setupComposeContent() {
        // The composable draws its player state from this fragment, so the content is only valid
        // while the fragment's binding exists.
        binding().composeView.setContent {
            PlayerComposables.PlayerContent(
                stateHelper = ComposeStateHelper.playerState(this)
            )
        }
    }

    /**
     * These getters hand this layout's views to the base class. Each one must return a view from
     * the current binding.
     */
    override fun getAlbumArtView(): Img = binding().ivAlbumArt
    override fun getPrimaryColorRes(): Int? = ColorResources.primaryColor
    override fun getAccentColorRes(): Int? = ColorResources.accentColor
    override fun getTitleView(): Txt = binding().tvTitle
    override fun getCurrentDurationView(): Txt = binding().tvCurrentDuration
    override fun getTotalDurationView(): Txt = binding().tvTotalDuration
    override fun getProgressSeekBar(): AppCompatSeekBar = binding().sbProgress
    override fun getPlayPauseButton(): Img = binding().ivPlayPause
    override fun getFavoriteButton(): Img = binding().ivFavorite
    override fun getFastScroller(): FastScroller = binding().queueLayout.fastscroll
    override fun getSongsRecycler(): RecyclerView = binding().queueLayout.rvSongs
    override fun getSlidingPanel(): SlidingUpPanelLayout = binding().slidingUpPanelLayout
    override fun getRepeatButton(): Img = binding().ivRepeat
    override fun getShuffleButton(): Img = binding().ivShuffle
    override fun getVolumeSeekBar(): AppCompatSeekBar = binding().sbVolume

    /**
     * The list holds the repeat background first and then the shuffle background. Either entry can
     * be null if the view has no background.
     */
    override fun getRepeatShuffleDrawables(): MutableList<Drawable?> = mutableListOf(
        binding().ivRepeat.background,
        binding().ivShuffle.background
    )
    /**
     * A new list is built on every call from the current binding, so callers always get this
     * binding's views.
     */
    override fun getAllViews(): MutableList <View> {
        return mutableListOf<View>(
            // Main player
            binding().tvTitle, binding().ivPlayPause, binding().ivSM, binding().ivMore, binding().ivSearch, binding().ivMenu,
            binding().ivBack, binding().ivEqualizer, binding().ivTheme, binding().ivVisualization, binding().ivOptions, binding().ivInfo,
            binding().ivVolumeDown, binding().ivVolumeUp, binding().tvCurrentDuration, binding().tvTotalDuration,
            // Secondary controls
            binding().ivRepeat, binding().ivShuffle, binding().ivFavorite, binding().ivNext, binding().ivPrevious,
            // Queue
            binding().queueLayout.ivTypeQueue, binding().queueLayout.ivTypeAlbum, binding().queueLayout.ivTypeArtist,
            binding().queueLayout.tvTypeQueue, binding().queueLayout.tvTypeAlbum, binding().queueLayout.tvTypeArtist,
            // Categories
            binding().ivAllSongs, binding().ivAlbums, binding().ivArtists, binding().ivFavourites, binding().ivPlaylists, binding().ivNewSongs, binding().ivRecent, binding().ivGenres, binding().ivFolders,
            // Labels
            binding().tvAllSongs, binding().tvAlbums, binding().tvArtists, binding().tvFavorites, binding().tvPlaylists, binding().tvNewSongs, binding().tvRecent, binding().tvGenres, binding().tvFolders
        )
    }

    /**
     * attachToParent is false because the fragment manager adds the returned view to the
     * container. Attaching it here as well would give the view two parents.
     */
    override fun createBinding(container: ViewGroup?): PlayerGlassioBinding {
        return PlayerGlassioBinding.inflate(
            bindingInflater(),
            container,
            false
        )
    }
}
