/*
 * Hosts a player screen and hands the views of its inflated layout to BaseFragment through getter
 * overrides. `show` builds a fresh instance, gives it the media item, callback, tag and media id,
 * and only then swaps it into the container. `bindControls` wires the buttons and the library
 * tabs. `onPlayerReady` resets the options row and mounts the Compose content. `loadAlbumArt`
 * shortens long titles and loads the cover asynchronously with Coil.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt
import siva.nimmala.m7pro.ui.views.VerticalSeekbar

/**
 * Player screen with a library panel (queue, albums, artists), a carousel
 * and a vertical volume seekbar.
 */
class PlayerFragment6 : BaseFragment<PlayerBinding>() {

    companion object {
        /**
         * The fully qualified class name, which `show` uses as the fragment tag.
         */
        val className: String
            get() = PlayerFragment6::class.java.name


        /**
         * The safe-call chain makes the media id null whenever `mediaItem` is null. `replace`
         * removes whatever fragment currently occupies `frameId`. `commitAllowingStateLoss` lets
         * the commit run even after the host has saved its state, but then the transaction is not
         * kept if that state is restored.
         */
        fun show(
            frameId: Int,
            fm: FragmentManager,
            mediaItem: MediaItem?,
            onShow: (() -> Unit)? = null
        ) {
            PlayerFragment6().apply {
                setMediaItem(mediaItem)
                setCallback(onShow)
                setFragmentTag(className)
                setMediaId(mediaItem?.mediaInfo()?.id)

                fm.beginTransaction()
                    .replace(frameId, this)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun inflateBinding(container: ViewGroup?): PlayerBinding {
        // Passing false for attach means the container only supplies layout params; the fragment
        // machinery adds the root view itself.
        return PlayerBinding.inflate(inflater, container, false)
    }

    override fun getArrowView(): Img {
        return binding.ivArrow
    }

    override fun getTitleView(): Txt {
        return binding.tvTitle
    }

    override fun getPlayPauseView(): Img {
        return binding.ivPlayPause
    }

    override fun getShuffleView(): Img {
        return binding.ivShuffle
    }

    override fun getRepeatView(): Img {
        return binding.ivRepeat
    }

    override fun getFavoriteView(): Img {
        return binding.ivFavorite
    }

    override fun getProgressSeekBar(): AppCompatSeekBar {
        return binding.sbProgress
    }

    override fun getVisualizationView(): Img {
        return binding.ivVisualization
    }

    override fun getVolumeSeekBar(): VerticalSeekbar {
        return binding.sbVolume
    }

    override fun getSlidingPanel(): SlidingUpPanelLayout {
        return binding.slidingUpPanelLayout
    }

    override fun getFastScroller(): FastScroller {
        return binding.library.fastscroll
    }

    override fun getSongsRecyclerView(): RecyclerView {
        return binding.library.rvSongs
    }

    override fun getCurrentDurationView(): Txt {
        return binding.tvCurrentDuration
    }

    override fun getTotalDurationView(): Txt {
        return binding.tvTotalDuration
    }

    override fun getCarousel(): CarouselRecyclerview {
        return binding.carouselLibrary
    }

    fun getExtraViews(): List<View> {
        return ArrayList()
    }

    // Views that follow the player's colors
    override fun getAllViews(): List<View> {
        // A new list is built on every call, so a caller can change it without affecting later
        // calls. `ivAlbumArt` itself is not in the list, while `ivAlbumArtBG` is.
        return mutableListOf(
            binding.tvTitle,
            binding.tvCurrentDuration,
            binding.tvTotalDuration,
            binding.ivPlayPause,
            binding.ivPrev,
            binding.ivNext,
            binding.ivVolumeDown,
            binding.ivSM,
            binding.ivFavorite,
            binding.ivShuffle,
            binding.ivSearch,
            binding.ivAlbumArtBG,
            binding.ivOptionsBG,
            binding.ivMore,
            binding.ivRepeat,
            binding.ivInfo,
            binding.ivOptions,
            binding.ivVisualization,
            binding.ivArrow,
            binding.library.ivTypeQueue,
            binding.library.ivTypeAlbum,
            binding.library.ivTypeArtist,
            binding.library.tvTypeQueue,
            binding.library.tvTypeAlbum,
            binding.library.tvTypeArtist
        )
    }

    override fun bindControls() {
        buttonStyler().bindSm(binding.ivSM)
        buttonStyler().bindSearch(binding.ivSearch)
        buttonStyler().bindPlayPause(binding.ivPlayPause)

        // The tap does nothing when no song is current; otherwise it constructs a `SongMenuDialog`
        // for that song.
        binding.ivAlbumArt.setOnClickListener {
            val song = AppContainer.currentSong()
            if (song != null) {
                SongMenuDialog(ctx, childFragmentManager, song)
            }
        }

        // Toggle between the options row and the transport controls
        binding.ivMore.setOnClickListener {
            // Each view is flipped on its own, so the options row stays opposite the transport
            // buttons only if they start opposite. `onPlayerReady` sets this up by hiding the row.
            // Example: row GONE and play visible; after one tap the row is shown and play,
            // previous and next become GONE.
            binding.groupOptions.isVisible = !binding.groupOptions.isVisible
            binding.ivPlayPause.isVisible = !binding.ivPlayPause.isVisible
            binding.ivPrev.isVisible = !binding.ivPrev.isVisible
            binding.ivNext.isVisible = !binding.ivNext.isVisible
        }

        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindOptions(binding.ivOptions)
        buttonStyler().bindVisualization(binding.ivVisualization)
        buttonStyler().bindInfo(binding.ivInfo)
        buttonStyler().bindFavorite(binding.ivFavorite)

        binding.ivArrow.setOnClickListener {
            collapsePanel()
        }

        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrev)

        // Library type tabs; the labels forward to their icons
        binding.library.ivTypeQueue.setOnClickListener {
            openLibrary(LibraryCategory.QUEUE)
        }
        // `callOnClick` runs whatever listener the icon currently has, so changing an icon's
        // handler also changes what its label does.
        binding.library.tvTypeQueue.setOnClickListener {
            binding.library.ivTypeQueue.callOnClick()
        }
        binding.library.ivTypeAlbum.setOnClickListener {
            openLibrary(LibraryCategory.ALBUMS)
        }
        binding.library.tvTypeAlbum.setOnClickListener {
            binding.library.ivTypeAlbum.callOnClick()
        }
        binding.library.ivTypeArtist.setOnClickListener {
            openLibrary(LibraryCategory.ARTISTS)
        }
        binding.library.tvTypeArtist.setOnClickListener {
            binding.library.ivTypeArtist.callOnClick()
        }
    }

    override fun onPlayerReady() {
        // Hiding the row here gives the start state that the `ivMore` toggle depends on.
        binding.groupOptions.visibility = View.GONE

        binding.composeView.setContent {
            // The composable receives whatever `playerState()` returns when the content is
            // composed.
            PlayerComposables.PlayerContent(
                state = playerState()
            )
        }
    }

    override fun onPlayerDestroy() {
    }

    override fun loadAlbumArt() {
        // Shorten long titles
        val title = AppContainer.currentSong()?.title ?: ""
        // `subSequence(0..60)` takes indices 0 through 60 inclusive, which is 61 characters. A
        // 75-character title therefore becomes 61 characters plus "...", 64 in all. Titles of 60
        // characters or fewer are left untouched here.
        if (title.length > 60) {
            binding.tvTitle.text = "${title.subSequence(0..60)}..."
        }

        // Album art
        val coverImageView = binding.ivAlbumArt
        // When the hide-album-art preference is on, the default art is used. Otherwise the URI
        // comes from the current song's `albumId`, and the value is null when no song is current.
        val coverArt = if (PlayerSettings.prefs().getHideAlbumArt()) {
            ColorResources.defaultArt
        } else {
            AppContainer.currentSong()?.let { song ->
                MediaUtils.getAlbumArtUri(song.albumId)
            }
        }

        // `enqueue` returns at once and the image is set on `ivAlbumArt` later. `Scale.FILL` crops
        // to fill the view, and `ArtTransformation` applies `coverArtMask` to the result.
        Coil.imageLoader(coverImageView.context).enqueue(
            ImageRequest.Builder(coverImageView.context)
            .data(coverArt)
            .target(coverImageView).apply {
                scale(Scale.FILL)
                transformations(ArtTransformation(ctx, ArtPlaceholders.coverArtMask))
            }.build()
        )
    }

    override fun getPauseIconRes(): Int? {
        // The pause state is drawn with `secondIcon`; `getPlayIconRes` pairs it with `firstIcon`.
        return ArtPlaceholders.secondIcon
    }

    override fun getPlayIconRes(): Int? {
        return ArtPlaceholders.firstIcon
    }
}
