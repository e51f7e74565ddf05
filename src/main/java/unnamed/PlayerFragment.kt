/*
 * Builds the full player screen on a generated layout binding and hands its views to the base
 * fragment through the many getter overrides. bindControls attaches the button styler and tap
 * handlers. onPlayerReady fills the all-songs, album, favorites, new-songs and recent rows. The
 * song rows share one pattern: a tap plays the song with its row's list and library category, and
 * "more" opens an action sheet whose completion removes that song from the row and refreshes
 * playback if it was the current song. The companion's showPlayer configures a new instance and
 * swaps it into a container.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.launch
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

class PlayerFragment : BaseFragment<PlayerDeluxeBinding>() {
    /**
     * Bound to the artist icon in the library panel; the matching label handler opens the same
     * artists category, so either tap target behaves the same.
     */
    private fun openArtistsFromIcon(view: View) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    private fun openArtistsFromLabel(view: View) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    /**
     * Replaced on every bindFavorites call; the action-sheet completion reads this field when it
     * runs, so it updates whichever favorites adapter is newest at that time.
     */
    private var favoritesAdapter: SongsAdapter? = null

    /**
     * Bound to the album-art tap; when no song is current, the let block is skipped and nothing
     * opens.
     */
    private fun showSongOptions(view: View) {
        AppContainer.currentSong()?.let {
            SongMenuDialog(ctx, childFragmentManager, it)
        }
    }

    /**
     * Queue icon handler; the label variant below leads to the same queue category.
     */
    private fun openQueueFromIcon(view: View) {
        openLibrary(LibraryCategory.QUEUE)
    }

    private fun openQueueFromLabel(view: View) {
        openLibrary(LibraryCategory.QUEUE)
    }

    /**
     * Album icon handler; paired with a label handler that opens the same albums category.
     */
    private fun openAlbumsFromIcon(view: View) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    private fun openAlbumsFromLabel(view: View) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    /**
     * Each getter override returns a view from the inflated binding, so the base class can drive
     * it without knowing this layout.
     */
    override fun getPlayPauseView(): Img = binding.ivPlayPause

    override fun getTitleView(): Txt = binding.tvTitle

    override fun getArtistView(): Txt = binding.tvArtist

    override fun getSongsRecyclerView(): RecyclerView = binding.libraryPanel.rvSongs

    override fun getProgressSeekBar(): AppCompatSeekBar = binding.sbPlayback

    override fun getCurrentDurationView(): Txt = binding.tvCurrentDuration

    override fun getTotalDurationView(): Txt = binding.tvTotalDuration

    override fun getFastScroller(): FastScroller = binding.libraryPanel.fastscroll

    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout

    override fun getToggleView(): Img = binding.libraryPanel.ivToggle

    override fun getRepeatView(): Img = binding.ivRepeat

    override fun getShuffleView(): Img = binding.ivShuffle

    override fun getVisualizationView(): Img = binding.ivVisualization

    override fun getVolumeSeekBar(): AppCompatSeekBar = binding.sbVolume

    /**
     * Builds a new list on each call, holding the backgrounds of the visualization, repeat and
     * shuffle buttons in that order; an entry is null when its view has no background.
     */
    override fun getControlBackgrounds(): MutableList<Drawable?> = mutableListOf(
        binding.ivVisualization.background,
        binding.ivRepeat.background,
        binding.ivShuffle.background
    )

    /**
     * Also a new list per call, covering the main controls and the library-panel views, including
     * both icons and labels of the three category switches.
     */
    override fun getAllViews(): MutableList<View?> = mutableListOf(
        binding.tvTitle,
        binding.tvAlbum,
        binding.tvArtist,
        binding.tvCurrentDuration,
        binding.tvTotalDuration,
        binding.ivPlayPause,
        binding.ivEqualizer,
        binding.ivTheme,
        binding.ivVisualization,
        binding.ivOptions,
        binding.ivInfo,
        binding.ivRepeat,
        binding.ivMore,
        binding.ivShuffle,
        binding.ivVolume,
        binding.ivFavorite,
        binding.acivVolDown,
        binding.acivVolUp,
        binding.libraryPanel.acibNext,
        binding.libraryPanel.acibPrevious,
        binding.libraryPanel.ivToggle,
        binding.libraryPanel.ivTypeQueue,
        binding.libraryPanel.ivTypeAlbum,
        binding.libraryPanel.ivTypeArtist,
        binding.libraryPanel.tvTypeQueue,
        binding.libraryPanel.tvTypeAlbum,
        binding.libraryPanel.tvTypeArtist
    )

    /**
     * buttonStyler() is called again for each binding; album art and the six library-type views
     * get plain click listeners instead of styler bindings.
     */
    override fun bindControls() {
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        buttonStyler().bindVolume(binding.ivVolume, binding.rlVolume)
        buttonStyler().bindMore(binding.ivMore, binding.clActions)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        buttonStyler().bindFavorite(binding.ivFavorite)
        binding.ivAlbumArt.setOnClickListener { showSongOptions(it) }
        buttonStyler().bindNext(binding.libraryPanel.acibNext)
        buttonStyler().bindPrevious(binding.libraryPanel.acibPrevious)
        binding.libraryPanel.ivTypeQueue.setOnClickListener { openQueueFromIcon(it) }
        binding.libraryPanel.tvTypeQueue.setOnClickListener { openQueueFromLabel(it) }
        binding.libraryPanel.ivTypeAlbum.setOnClickListener { openAlbumsFromIcon(it) }
        binding.libraryPanel.tvTypeAlbum.setOnClickListener { openAlbumsFromLabel(it) }
        binding.libraryPanel.ivTypeArtist.setOnClickListener { openArtistsFromIcon(it) }
        binding.libraryPanel.tvTypeArtist.setOnClickListener { openArtistsFromLabel(it) }
    }

    companion object {
        /**
         * Sets the media item, close callback, tag and media id before the transaction, so the
         * fragment holds them before it is attached; the media id is null when mediaItem or its
         * mediaInfo is null.
         */
        fun showPlayer(
            containerId: Int,
            fragmentManager: FragmentManager,
            mediaItem: MediaItem?,
            onClose: (() -> Unit)? = null
        ) {
            val playerFragment = PlayerFragment()
            playerFragment.setMediaItem(mediaItem)
            playerFragment.setCallback(onClose)
            playerFragment.setFragmentTag(
                getFragmentName()
            )
            playerFragment.setMediaId(
                mediaItem?.mediaInfo()?.id
            )
            // replace removes whatever fragment sits in containerId; commitAllowingStateLoss still
            // commits after the host has saved its state, accepting that this change may be lost
            // on restore.
            fragmentManager
                .beginTransaction()
                .replace(containerId, playerFragment)
                .commitAllowingStateLoss()
        }

        /**
         * The class's fully qualified name, also used as this fragment's tag in showPlayer.
         */
        fun getFragmentName(): String = PlayerFragment::class.java.name
    }

    /**
     * Passes ColorResources.playRes through unchanged, null included.
     */
    override fun getPlayIconRes(): Int? {
        return ColorResources.playRes
    }

    override fun getPauseIconRes(): Int? {
        return ColorResources.pauseRes
    }

    /**
     * Set inside the all-songs load callback; stays null until that callback runs.
     */
    private var allSongsAdapter: SongsAdapter? = null

    /**
     * attachToParent is false because the fragment framework adds the returned root view to the
     * container itself.
     */
    override fun inflateBinding(container: ViewGroup?): PlayerDeluxeBinding =
        PlayerDeluxeBinding.inflate(inflater, container, false)

    override fun getFavoriteView(): Img = binding.ivFavorite

    override fun getAlbumTextView(): Txt = binding.tvAlbum

    override fun getAlbumArtView(): Img = binding.ivAlbumArt

    override fun getCarouselView(): CarouselRecyclerview = binding.libraryPanel.carouselLibrary

    /**
     * Sets up Compose content, then starts the all-songs, albums, favorites, new-songs and recent
     * bindings; the repository loads are tied to viewLifecycleOwner.
     */
    override fun onPlayerReady() {
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(
                state = playerState()
            )
        }
        // A null repository skips the whole all-songs row; otherwise the callback builds the
        // adapter over the delivered list.
        AppContainer.musicRepository()?.loadSongs(
            owner = viewLifecycleOwner,
            category = LibraryCategory.ALL_SONGS
        ) { dataParam ->
            allSongsAdapter =
                SongsAdapter(
                    ctx,
                    binding.rvAllSongs,
                    dataParam
                ) { onMore, _, music ->
                    if (onMore) {
                        // The completion removes every entry whose id matches, passes the same
                        // edited list back to the adapter, and calls refresh(true) only when the
                        // removed song is the one currently playing.
                        SongActionSheet(
                            requireActivity(),
                            childFragmentManager,
                            music,
                            currentSource()
                        ) {
                            (dataParam as MutableList<Song>).removeIf { it.id == music.id }
                            allSongsAdapter?.updateList(dataParam)
                            AppContainer.currentSong()?.let { currentSong ->
                                if (music.id == currentSong.id) {
                                    PlaybackStateManager.refresh(true)
                                }
                            }
                        }
                    } else {
                        playMusic(music, dataParam, LibraryCategory.ALL_SONGS)
                    }
                }
            // Jump to the middle, then animate back to the first item
            if (dataParam.size > 1) {
                // With 10 songs, the list jumps to position 5 and then animates to 0; lists of 0
                // or 1 songs skip the animation.
                binding.rvAllSongs.scrollToPosition(
                    dataParam.size / 2
                )
                binding.rvAllSongs.smoothScrollToPosition(0)
            }
        }
        // Albums are sorted by title before they reach the picker; the picker is built inside
        // Coroutines.runOnMain.
        AppContainer.musicRepository()?.loadAlbums(viewLifecycleOwner) { albums ->
            val sortedAlbums = albums.sortedBy { it.title }
            Coroutines.runOnMain {
                AlbumPickerDialog(
                    ctx,
                    binding.rvAlbums, {
                        // The picker receives a lambda rather than a list, so it reads
                        // sortedAlbums whenever it evaluates the lambda.
                        sortedAlbums
                    }
                ) { _, _, album ->
                    val songsForAlbum =
                        AppContainer.musicRepository()?.getSongsForAlbum(album) ?: emptyList()
                    playMusic(
                        songsForAlbum.first(),
                        songsForAlbum,
                        LibraryCategory.ALBUMS
                    )
                }
            }
            // albums and sortedAlbums have the same size, so using the unsorted list for the count
            // gives the same midpoint.
            if (albums.size > 1) {
                binding.rvAlbums.scrollToPosition(albums.size / 2)
                binding.rvAlbums.smoothScrollToPosition(0)
            }
        }
        // The emitted value is ignored; each emission re-reads AppContainer.favoriteSongs() and
        // rebinds on the main thread. Collection stops when the view lifecycle scope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            AppContainer.favorites()?.songsFlow()?.collect {
                val favoriteSongs = AppContainer.favoriteSongs()
                Coroutines.runOnMain {
                    bindFavorites(favoriteSongs)
                }
            }
        }
        // Binds favorites once straight away, so the row is filled before the flow emits anything.
        bindFavorites(
            AppContainer.favoriteSongs()
        )
        // New songs use the same adapter, removal and playback pattern as the all-songs row,
        // tagged with LibraryCategory.NEW_SONGS.
        AppContainer.musicRepository()?.loadSongs(
            owner = viewLifecycleOwner,
            category = LibraryCategory.NEW_SONGS
        ) { dataParam ->
            newSongsAdapter =
                SongsAdapter(ctx, binding.rvNewSongs, dataParam) { onMore, _, music ->
                    if (onMore) {
                        SongActionSheet(
                            requireActivity(),
                            childFragmentManager,
                            music,
                            currentSource()
                        ) {
                            (dataParam as MutableList<Song>).removeIf { it.id == music.id }
                            newSongsAdapter?.updateList(dataParam)
                            AppContainer.currentSong()?.let { currentSong ->
                                if (music.id == currentSong.id) {
                                    PlaybackStateManager.refresh(true)
                                }
                            }
                        }
                    } else {
                        playMusic(music, dataParam, LibraryCategory.NEW_SONGS)
                    }
                }
            // For example, 6 new songs jump to position 3 and then scroll back to 0.
            if (dataParam.size > 1) {
                binding.rvNewSongs.scrollToPosition(
                    dataParam.size / 2
                )
                binding.rvNewSongs.smoothScrollToPosition(0)
            }
        }
        bindRecent()
    }

    private var recentAdapter: SongsAdapter? = null

    private var newSongsAdapter: SongsAdapter? = null

    /**
     * Copies the input with toMutableList, so the action sheet's removal edits only this copy. An
     * empty list hides both the row and its heading, and each call builds a fresh adapter.
     */
    private fun bindFavorites(favorites: List<Song>) {
        val favoriteList = favorites.toMutableList()
        binding.rvFavorites.visibility =
            if (favoriteList.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvFavorites.visibility =
            if (favoriteList.isNotEmpty()) View.VISIBLE else View.GONE
        favoritesAdapter =
            SongsAdapter(ctx, binding.rvFavorites, favoriteList) { onMore, _, music ->
                if (onMore) {
                    SongActionSheet(
                        requireActivity(),
                        childFragmentManager,
                        music,
                        currentSource()
                    ) {
                        favoriteList.removeIf { it.id == music.id }
                        favoritesAdapter?.updateList(favoriteList)
                        AppContainer.currentSong()?.let { currentSong ->
                            if (music.id == currentSong.id) {
                                PlaybackStateManager.refresh(true)
                            }
                        }
                    }
                } else {
                    playMusic(music, favoriteList, LibraryCategory.FAVORITES)
                }
            }
        // For example, 4 favorites jump to position 2 and then scroll back to 0.
        if (favoriteList.size > 1) {
            binding.rvFavorites.scrollToPosition(favoriteList.size / 2)
            binding.rvFavorites.smoothScrollToPosition(0)
        }
    }

    /**
     * Uses the playback queue as the recent row. When the queue is empty, nothing is bound and
     * recentAdapter keeps its previous value, or null on the first call.
     */
    private fun bindRecent() {
        PlaybackManager.getQueue().takeIf { it.isNotEmpty() }?.let { data ->
            recentAdapter =
                SongsAdapter(ctx, binding.rvRecent, data) { onMore, _, music ->
                    if (onMore) {
                        SongActionSheet(
                            requireActivity(),
                            childFragmentManager,
                            music,
                            currentSource()
                        ) {
                            (data as MutableList<Song>).removeIf { it.id == music.id }
                            recentAdapter?.updateList(data)
                            AppContainer.currentSong()?.let { currentSong ->
                                if (music.id == currentSong.id) {
                                    PlaybackStateManager.refresh(true)
                                }
                            }
                        }
                    } else {
                        playMusic(music, data, LibraryCategory.RECENT)
                    }
                }
            if (data.size > 1) {
                binding.rvRecent.scrollToPosition(data.size / 2)
                binding.rvRecent.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Logs the path and stores the category as the played-from source before starting playback, so
     * the source is already set when play runs with the song and its surrounding list.
     */
    private fun playMusic(
        music: Song,
        list: List<Song>,
        songsCategory: LibraryCategory
    ) {
        AppLog.log(music.path)
        PlayerSettings.prefs().setPlayedFrom(songsCategory)
        PlaybackStateManager.play(music, list)
    }
}
