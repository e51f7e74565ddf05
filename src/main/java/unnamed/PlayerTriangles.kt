/*
 * Player fragment that gives its base class the views of the inflated player panel, attaches click
 * handlers to them, and loads the current song's album art into two image views. show() builds and
 * configures an instance, then swaps it into a container. bindControls attaches styler bindings
 * and listeners, and loadAlbumArt resets the panel rows and enqueues two Coil requests. The
 * listeners of those requests write albumArtLoaded, the one flag that onAlbumArtClick checks
 * before opening the song menu.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

internal class PlayerTriangles : BaseFragment<PlayerPanelBinding>() {

    /**
     * Written by both Coil listeners in loadAlbumArt, so it holds the result of whichever request
     * finished last. It stays false until some load succeeds.
     */
    private var albumArtLoaded = false

    companion object {
        /**
         * Setters run before the transaction so the fragment is configured before it is attached.
         * commitAllowingStateLoss lets the replace go through even after state is saved, but then
         * the change can be lost on restore. The media id is null when source is null or
         * mediaInfo() returns null.
         */
        fun show(containerId: Int,
                              fragmentManager: FragmentManager,
                 source: MediaItem?,
                              callback: (() -> Unit)? = null) {
            val player = PlayerTriangles()
            player.setMediaItem(source)
            player.setCallback(callback)
            player.setFragmentTag(getFragmentTag())
            player.setMediaId(source?.mediaInfo()?.id)
            fragmentManager.beginTransaction()
                .replace(containerId, player)
                .commitAllowingStateLoss()
        }

        /**
         * The fully qualified class name, the same for every instance.
         */
        fun getFragmentTag(): String = PlayerTriangles::class.java.name
    }

    override fun getPlayIconRes(): Int? = ColorResources.titleResId

    override fun getPauseIconRes(): Int? = ColorResources.subtitleResId

    override fun getAlbumArtistView(): Txt = binding.tvAlbumArtist

    override fun getAlbumArtView(): Img = binding.ivAlbumArt

    override fun getCurrentDurationView(): Txt = binding.tvCurrentDuration

    override fun getFastScroller(): FastScroller = binding.producer.fastscroll

    override fun getFavoriteView(): Img = binding.ivFavorite

    override fun getPlayPauseView(): Img = binding.ivPlayPause

    override fun getProgressSeekBar(): AppCompatSeekBar = binding.sbProgress

    override fun getRepeatView(): Img = binding.ivRepeat

    override fun getShuffleView(): Img = binding.ivShuffle

    override fun getCarousel(): CarouselRecyclerview = binding.carousel

    override fun getSongsRecyclerView(): RecyclerView = binding.producer.rvSongs

    override fun getTitleView(): Txt = binding.tvTitle

    override fun getTotalDurationView(): Txt = binding.tvTotalDuration

    override fun getVisualizationView(): Img = binding.ivVisualization

    override fun getVolumeSeekBar(): AppCompatSeekBar = binding.sbVolume

    override fun getSlidingPanel(): SlidingUpPanelLayout = binding.slidingUpPanelLayout

    /**
     * Builds a new list on each call from the background drawables of the visualization, repeat
     * and shuffle buttons.
     */
    override fun getControlBackgrounds(): kotlin.collections.MutableList<Drawable>? = mutableListOf(binding.ivVisualization.background, binding.ivRepeat.background, binding.ivShuffle.background)

    /**
     * Builds a new list on each call. binding.tvArtists appears twice, so a loop over this list
     * visits it twice.
     */
    override fun getAllViews(): kotlin.collections.MutableList<View>? = mutableListOf(binding.tvTitle, binding.tvArtists, binding.tvAlbumArtist, binding.tvCurrentDuration, binding.tvTotalDuration, binding.ivEqualizer, binding.ivTheme, binding.ivVisualization, binding.ivOptions, binding.ivInfo, binding.ivRepeat, binding.ivMore, binding.ivShuffle, binding.ivVolumeDown, binding.ivVolumeUp, binding.ivFavorite, binding.ivLibrary, binding.ivNext, binding.ivPrevious, binding.ivPlayPause, binding.ivAllSongs, binding.ivAlbums, binding.ivArtists, binding.ivFavourites, binding.ivPlaylists, binding.ivNewSongs, binding.ivRecent, binding.ivGenres, binding.ivFolders, binding.tvAllSongs, binding.tvAlbums, binding.tvArtists, binding.tvFavorites, binding.tvPlaylists, binding.tvNewSongs, binding.tvRecent, binding.tvGenres, binding.tvFolders, binding.producer.ivTypeQueue, binding.producer.ivTypeAlbum, binding.producer.ivTypeArtist, binding.producer.tvTypeQueue, binding.producer.tvTypeAlbum, binding.producer.tvTypeArtist)

    /**
     * playerState() is read inside the composable lambda, so it is called again each time the
     * content recomposes.
     */
    override fun onPlayerReady() {
        binding.composeView.setContent {
            PlayerComposables.PlayerContent(state = playerState())
        }
    }

    fun onAlbumArtClick(view: View?) {
        // Blocks the menu until an album art request has succeeded. With no current song, nothing
        // happens either way.
        if (albumArtLoaded) {
            val currentSong = AppContainer.currentSong()
            currentSong?.let { songNonnull ->
                SongMenuDialog(ctx, childFragmentManager, songNonnull)
            }
        }
    }

    fun onQueueClick(view: View?) {
        // Opens the library on the queue and then collapses the panel.
        openLibrary(LibraryCategory.QUEUE)
        collapsePanel()
    }

    fun onQueueIconClick(view: View?) {
        // callOnClick runs the icon's listener directly, so tapping the label reaches onQueueClick
        // through the same path as the icon.
        binding.producer.ivTypeQueue.callOnClick()
    }

    fun onAlbumsClick(view: View?) {
        openLibrary(LibraryCategory.ALBUMS)
        collapsePanel()
    }

    fun onAlbumIconClick(view: View?) {
        binding.producer.ivTypeAlbum.callOnClick()
    }

    fun onArtistsClick(view: View?) {
        openLibrary(LibraryCategory.ARTISTS)
        collapsePanel()
    }

    fun onArtistIconClick(view: View?) {
        binding.producer.ivTypeArtist.callOnClick()
    }

    // Shows or hides the theme button, the action row and the volume row
    fun toggleControls(view: View?) {
        // Each row flips according to its own visibility, so rows that differ stay different. For
        // example, theme VISIBLE and actions GONE become GONE and VISIBLE. INVISIBLE counts as not
        // visible and becomes VISIBLE. loadAlbumArt hides all three, which brings them back in
        // step.
        binding.ivTheme.visibility = if (binding.ivTheme.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        binding.clActions.visibility = if (binding.clActions.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        binding.rlVolume.visibility = if (binding.rlVolume.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun onEqualizerClick(view: View?) {
        // Unlike onAlbumArtClick, this does not check albumArtLoaded. It only needs a current
        // song.
        val currentSong = AppContainer.currentSong()
        currentSong?.let { songNonnull ->
            SongMenuDialog(ctx, childFragmentManager, songNonnull)
        }
    }

    fun toggleCategories(view: View?) {
        // The category grid and the second album art view swap places. The palette is reapplied
        // only when the grid is shown.
        if (binding.clCategories.visibility != View.VISIBLE) {
            binding.clCategories.visibility = View.VISIBLE
            binding.ivAlbumArt2.visibility = View.GONE
            applyPalette()
        } else {
            binding.clCategories.visibility = View.GONE
            binding.ivAlbumArt2.visibility = View.VISIBLE
        }
    }

    override fun bindControls() {
        // Styler bindings and direct listeners are mixed. Category icons and their text labels
        // bind to the same LibraryCategory, so tapping either one selects it.
        buttonStyler().bindPlayPause(binding.ivPlayPause)

        binding.ivMore.setOnClickListener { view -> toggleControls(view) }
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindEqualizer(binding.ivEqualizer)
        buttonStyler().bindTheme(binding.ivTheme)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        buttonStyler().bindFavorite(binding.ivFavorite)

        // The bottom album art opens the song menu through onEqualizerClick, so it works even
        // before any art has loaded.
        binding.ivAlbumArt.setOnClickListener { view -> onEqualizerClick(view) }
        binding.ivLibrary.setOnClickListener { view -> toggleCategories(view) }

        binding.ivAlbumArt2.setOnClickListener { view -> onAlbumArtClick(view) }
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrevious)

        // These icon listeners must be set for the label forwarding to work. callOnClick on a view
        // with no listener does nothing and returns false.
        binding.producer.ivTypeQueue.setOnClickListener { view -> onQueueClick(view) }
        binding.producer.tvTypeQueue.setOnClickListener { view -> onQueueIconClick(view) }
        binding.producer.ivTypeAlbum.setOnClickListener { view -> onAlbumsClick(view) }
        binding.producer.tvTypeAlbum.setOnClickListener { view -> onAlbumIconClick(view) }
        binding.producer.ivTypeArtist.setOnClickListener { view -> onArtistsClick(view) }
        binding.producer.tvTypeArtist.setOnClickListener { view -> onArtistIconClick(view) }

        buttonStyler().bindCategory(binding.ivAllSongs, LibraryCategory.ALL_SONGS)
        buttonStyler().bindCategory(binding.ivAlbums ,LibraryCategory.ALBUMS)
        buttonStyler().bindCategory(binding.ivArtists,LibraryCategory.ARTISTS)
        buttonStyler().bindCategory(binding.ivFavourites,LibraryCategory.FAVORITES)
        buttonStyler().bindCategory(binding.ivPlaylists,LibraryCategory.PLAYLISTS)
        buttonStyler().bindCategory(binding.ivNewSongs, LibraryCategory.NEW_SONGS)
        buttonStyler().bindCategory(binding.ivGenres, LibraryCategory.GENRES)
        buttonStyler().bindCategory(binding.ivRecent, LibraryCategory.RECENT)
        buttonStyler().bindCategory(binding.ivFolders, LibraryCategory.FOLDERS)

        buttonStyler().bindCategory(binding.tvAllSongs, LibraryCategory.ALL_SONGS)
        buttonStyler().bindCategory(binding.tvAlbums ,LibraryCategory.ALBUMS)
        buttonStyler().bindCategory(binding.tvArtists,LibraryCategory.ARTISTS)
        buttonStyler().bindCategory(binding.tvFavorites,LibraryCategory.FAVORITES)
        buttonStyler().bindCategory(binding.tvPlaylists,LibraryCategory.PLAYLISTS)
        buttonStyler().bindCategory(binding.tvNewSongs, LibraryCategory.NEW_SONGS)
        buttonStyler().bindCategory(binding.tvGenres, LibraryCategory.GENRES)
        buttonStyler().bindCategory(binding.tvRecent, LibraryCategory.RECENT)
        buttonStyler().bindCategory(binding.tvFolders, LibraryCategory.FOLDERS)
    }

    /**
     * Tints the same three backgrounds that loadAlbumArt tints at its end.
     */
    fun applyPalette() {
        AppSettings.instance().applyTint(binding.ivAlbumArt2.background)
        AppSettings.instance().applyTint(binding.ivAlbumArt.background)
        AppSettings.instance().applyTint(binding.guideline.background)
    }

    override fun loadAlbumArt() {
        // Puts the panel back in its default layout: grid, actions and volume hidden, second art
        // shown. This matches the states that toggleCategories and toggleControls start from.
        binding.clCategories.visibility = View.GONE
        binding.clActions.visibility = View.GONE
        binding.rlVolume.visibility = View.GONE
        binding.ivAlbumArt2.visibility = View.VISIBLE

        val imageLoaderCentre = Coil.imageLoader(binding.ivAlbumArt2.context)

        val requestBuilderCentre = ImageRequest.Builder(binding.ivAlbumArt2.context)
            .data(
                if (PlayerSettings.prefs().getHideAlbumArt()) {
                    ColorResources.defaultArtResId
                } else {
                    AppContainer.currentSong()?.let { songNonnull -> MediaUtils.getAlbumArtUri(songNonnull.albumId) }
                }
            )
            .target(binding.ivAlbumArt2)

        // The transformation is given the default cover placeholder and is applied to the loaded
        // image before it reaches the target.
        requestBuilderCentre.transformations(ArtTransformation(ctx, ArtPlaceholders.defaultCover))
        requestBuilderCentre.listener(object : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) {}
            override fun onCancel(request: ImageRequest) {}
            override fun onError(request: ImageRequest, result: ErrorResult) {
                // On failure the flag is cleared and the background is tinted, since no art covers
                // it.
                albumArtLoaded = false
                AppSettings.instance().applyTint(binding.ivAlbumArt2.background)
            }
            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                albumArtLoaded = true
            }
        })

        // enqueue returns at once and the listeners run later. Until then albumArtLoaded keeps its
        // value from the previous load, because nothing resets it here.
        imageLoaderCentre.enqueue(requestBuilderCentre.build())

        // The same data and transformation go to the bottom view. This request shares the flag
        // with the centre one, so if the centre request succeeds and this one fails later, the
        // flag ends false.
        val imageLoaderBottom = Coil.imageLoader(binding.ivAlbumArt.context)

        val requestBuilderBottom = ImageRequest.Builder(binding.ivAlbumArt.context)
            .data(
                if (PlayerSettings.prefs().getHideAlbumArt()) {
                    ColorResources.defaultArtResId
                } else {
                    AppContainer.currentSong()?.let { songNonnull -> MediaUtils.getAlbumArtUri(songNonnull.albumId) }
                }
            )
            .target(binding.ivAlbumArt)

        requestBuilderBottom.transformations(ArtTransformation(ctx, ArtPlaceholders.defaultCover))
        requestBuilderBottom.listener(object : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) {}
            override fun onCancel(request: ImageRequest) {}
            override fun onError(request: ImageRequest, result: ErrorResult) {
                albumArtLoaded = false
                AppSettings.instance().applyTint(binding.ivAlbumArt.background)
            }
            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                albumArtLoaded = true
            }
        })

        imageLoaderBottom.enqueue(requestBuilderBottom.build())

        // These tints run right away, whatever the outcome of the requests.
        AppSettings.instance().applyTint(binding.ivAlbumArt2.background)
        AppSettings.instance().applyTint(binding.ivAlbumArt.background)
        AppSettings.instance().applyTint(binding.guideline.background)

    }

    /**
     * Passing false leaves attaching the view to the container to the fragment manager.
     */
    override fun inflateBinding(container: ViewGroup?): PlayerPanelBinding =
        PlayerPanelBinding.inflate(inflater, container, false)

}
