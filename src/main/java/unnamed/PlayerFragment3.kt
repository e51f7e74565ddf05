/*
 * Hosts one player layout on top of BaseFragment. The companion's show creates an instance, gives
 * it the media item, callback, tag and media id, and then swaps it into a container chosen by id.
 * bindControls routes most buttons through buttonStyler() and adds local listeners for the album
 * art, the more button, the arrow and the library panel's type selectors, which open the queue,
 * albums or artists. onPlayerReady fills a Compose view from playerState().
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
import siva.nimmala.m7pro.ui.views.VerticalText

/**
 * Supplies this layout's views to BaseFragment through the getters below, and wires the
 * clicks that only this layout has.
 */
class PlayerFragment3 : BaseFragment<PlayerBinding3>() {
    companion object {
        fun show(viewId: Int, fragmentManager: FragmentManager, mediaItem: MediaItem?, onShow: (() -> Unit)? = null) {
            // The setters run on the new instance before the transaction, so the fragment already
            // carries its media item, callback, tag and id when it is attached; a null mediaItem
            // passes a null media id.
            PlayerFragment3().apply {
                setMediaItem(mediaItem)
                setCallback(onShow)
                setFragmentTag(getTagName())
                setMediaId(mediaItem?.mediaInfo()?.id)
            }.let { fragment ->
                fragmentManager.beginTransaction()
                    .replace(viewId, fragment)
                    .commitAllowingStateLoss()
            }
        }

        /**
         * The fully qualified class name serves as the tag, so every instance of this fragment
         * shares the same tag.
         */
        fun getTagName(): String = PlayerFragment3::class.java.name
    }

    /**
     * Builds a SongMenuDialog for the current song and does nothing when there is no current song;
     * the clicked view is ignored.
     */
    private fun onOptionsClick(it: View?) {
        AppContainer.currentSong()?.let { song ->
            SongMenuDialog(ctx, childFragmentManager, song)
        }
    }

    /**
     * The two views are flipped independently, so they swap only if exactly one was visible. If
     * both are VISIBLE, both become GONE, and an INVISIBLE view becomes VISIBLE.
     */
    private fun toggleActionsVisibility(v: View) {
        binding.clActions.visibility = if (binding.clActions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.cvAlbumArt.visibility = if (binding.cvAlbumArt.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun onArrowClick(it: View) {
        togglePanel()
    }

    /**
     * The icon handler and the text handler for each type call openLibrary with the same category,
     * so either click target behaves the same way.
     */
    private fun onQueueQueueClick(it: View) {
        openLibrary(LibraryCategory.QUEUE)
    }

    private fun onQueueTypeClick(it: View) {
        openLibrary(LibraryCategory.QUEUE)
    }

    private fun onAlbumsClick(it: View) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    private fun onAlbumsTypeClick(it: View) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    private fun onArtistsClick(it: View) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    private fun onArtistsTypeClick(it: View) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    override fun bindControls() {
        // Each call asks buttonStyler() afresh rather than holding one styler across the bindings.
        buttonStyler().bindSm(binding.ivSM)
        buttonStyler().bindSearch(binding.ivSearch)
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        buttonStyler().bindMore(binding.ivMore, binding.clActions)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        buttonStyler().bindFavorite(binding.ivFavorite)
        binding.ivAlbumArt.setOnClickListener(::onOptionsClick)
        // ivMore is passed to bindMore above and also gets this listener. A View holds a single
        // OnClickListener, so this replaces any click listener that bindMore may have set.
        binding.ivMore.setOnClickListener(::toggleActionsVisibility)
        binding.ivArrow.setOnClickListener(::onArrowClick)
        // Category icons go through buttonStyler with their LibraryCategory, while the panel's
        // type selectors below use the local handlers.
        buttonStyler().bindCategory(binding.ivAllSongs, LibraryCategory.ALL_SONGS)
        buttonStyler().bindCategory(binding.ivAlbums, LibraryCategory.ALBUMS)
        buttonStyler().bindCategory(binding.ivArtists, LibraryCategory.ARTISTS)
        buttonStyler().bindCategory(binding.ivFavourites, LibraryCategory.FAVORITES)
        buttonStyler().bindCategory(binding.ivPlaylists, LibraryCategory.PLAYLISTS)
        buttonStyler().bindCategory(binding.ivNewSongs, LibraryCategory.NEW_SONGS)
        buttonStyler().bindCategory(binding.ivGenres, LibraryCategory.GENRES)
        buttonStyler().bindCategory(binding.ivRecent, LibraryCategory.RECENT)
        buttonStyler().bindCategory(binding.ivFolders, LibraryCategory.FOLDERS)
        buttonStyler().bindCategory(binding.ivHome, LibraryCategory.HOME)
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrev)
        binding.libraryPanel.ivTypeQueue.setOnClickListener(::onQueueQueueClick)
        binding.libraryPanel.tvTypeQueue.setOnClickListener(::onQueueTypeClick)
        binding.libraryPanel.ivTypeAlbum.setOnClickListener(::onAlbumsClick)
        binding.libraryPanel.tvTypeAlbum.setOnClickListener(::onAlbumsTypeClick)
        binding.libraryPanel.ivTypeArtist.setOnClickListener(::onArtistsClick)
        binding.libraryPanel.tvTypeArtist.setOnClickListener(::onArtistsTypeClick)
    }

    /**
     * Icon ids come from ColorResources constants rather than from this layout's binding.
     */
    override fun getPlayIconRes(): Int? = ColorResources.PLAY_ICON

    override fun getPauseIconRes(): Int? = ColorResources.PAUSE_ICON

    override fun getPlayPauseView(): Img? = binding.ivPlayPause

    override fun getFastScroller(): FastScroller? = binding.libraryPanel.fastscroll

    override fun getSongsRecyclerView(): RecyclerView? = binding.libraryPanel.rvSongs

    override fun getSlidingPanel(): SlidingUpPanelLayout? = binding.slidingUpPanelLayout

    override fun getArrowView(): Img? = binding.ivArrow

    override fun getRepeatView(): Img? = binding.ivRepeat

    override fun getShuffleView(): Img? = binding.ivShuffle

    override fun getVisualizationView(): Img? = binding.ivVisualization

    /**
     * Backgrounds are listed as visualization, repeat, shuffle; an entry is null when that view
     * has no background.
     */
    override fun getControlBackgrounds(): List<Drawable?> = mutableListOf(binding.ivVisualization.background, binding.ivRepeat.background, binding.ivShuffle.background)

    /**
     * Lists 33 views, including ivVolumeDown, which bindControls does not bind. The seek bars,
     * ivAlbumArt, clActions, cvAlbumArt and composeView are not included. Like the list above, a
     * new mutable list is built on every call.
     */
    override fun getAllViews(): List<View> = mutableListOf(binding.ivSM, binding.tvTitle, binding.ivSearch, binding.tvCurrentDuration, binding.tvTotalDuration, binding.ivPlayPause, binding.ivVisualization,binding.ivOptions, binding.ivInfo, binding.ivRepeat, binding.ivMore, binding.ivShuffle, binding.ivFavorite, binding.ivVolumeDown, binding.ivNext, binding.ivPrev, binding.ivArrow, binding.libraryPanel.ivTypeQueue, binding.libraryPanel.ivTypeAlbum, binding.libraryPanel.ivTypeArtist, binding.libraryPanel.tvTypeQueue, binding.libraryPanel.tvTypeAlbum, binding.libraryPanel.tvTypeArtist, binding.ivHome, binding.ivAllSongs, binding.ivAlbums, binding.ivArtists, binding.ivGenres, binding.ivPlaylists, binding.ivFavourites, binding.ivNewSongs, binding.ivRecent, binding.ivFolders)

    override fun onPlayerReady() {
        // Compose content is installed here rather than at inflation, so the composition starts
        // only once onPlayerReady is called.
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(state = playerState()) }
    }

    override fun inflateBinding(container: ViewGroup?): PlayerBinding3 {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself; attaching it here would add it twice.
        return PlayerBinding3.inflate(inflater, container, false)
    }

    override fun getAlbumArtView(): Img? = binding.ivAlbumArt

    override fun getCurrentDurationView(): Txt? = binding.tvCurrentDuration

    override fun getTitleView(): VerticalText? = binding.tvTitle

    override fun getTotalDurationView(): Txt? = binding.tvTotalDuration

    override fun getFavoriteView(): Img? = binding.ivFavorite

    /**
     * Progress uses a standard AppCompatSeekBar, while volume uses the custom VerticalSeekbar.
     */
    override fun getProgressSeekBar(): AppCompatSeekBar? = binding.sbProgress

    override fun getVolumeSeekBar(): VerticalSeekbar? = binding.sbVolume
}
