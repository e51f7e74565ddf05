package unnamed

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

class PlayerSmart : BaseFragment<PlayerSmartBinding>() {

	override fun setupControls() {
		buttonBinder().bindPlayPause(binding.ivPlayPause)
		buttonBinder().bindVolume(binding.ivVolume, binding.rlVolume)
		buttonBinder().bindMore(binding.ivMore, binding.clActions)
		buttonBinder().bindRepeat(binding.ivRepeat)
		buttonBinder().bindShuffle(binding.ivShuffle)
		buttonBinder().bindEqualizer(binding.ivEqualizer)
		buttonBinder().bindTheme(binding.ivTheme)
		buttonBinder().bindOptions(binding.ivOptions)
		buttonBinder().bindVisualization(binding.ivVisualization)
		buttonBinder().bindInfo(binding.ivInfo)
		buttonBinder().bindFavorite(binding.ivFavorite)
		buttonBinder().bindNext(binding.ivNext)
		buttonBinder().bindPrev(binding.ivPrev)

		// Both the icon and the label of each library type open the same tab
		binding.library.ivTypeQueue.setOnClickListener { openLibraryTab(LibraryCategory.QUEUE) }
		binding.library.tvTypeQueue.setOnClickListener { openLibraryTab(LibraryCategory.QUEUE) }
		binding.library.ivTypeAlbum.setOnClickListener { openLibraryTab(LibraryCategory.ALBUMS) }
		binding.library.tvTypeAlbum.setOnClickListener { openLibraryTab(LibraryCategory.ALBUMS) }
		binding.library.ivTypeArtist.setOnClickListener { openLibraryTab(LibraryCategory.ARTISTS) }
		binding.library.tvTypeArtist.setOnClickListener { openLibraryTab(LibraryCategory.ARTISTS) }
	}

	override fun onPlayerReady() {
		// The Compose content is set only once the player reports ready, and it reads
		// playerState() at that point.
		binding.composeView.setContent { PremiumBox(state = playerState()) }
	}

	override val playPauseView get() = binding.ivPlayPause
	override val favoriteView get() = binding.ivFavorite
	override val shuffleView get() = binding.ivShuffle
	override val repeatView get() = binding.ivRepeat
	override val carousel get() = binding.carousel
	override val libraryCarousel get() = binding.library.carouselLibrary
	override val toggleView get() = binding.library.ivToggle
	override val fastScroller get() = binding.library.fastscroll
	override val songsRecyclerView get() = binding.library.rvSongs
	override val circularSeekBar get() = binding.circularSeekBar
	override val slidingPanel get() = binding.slidingUpPanelLayout
	override val albumArtView get() = binding.ivAlbumArt
	override val volumeSeekBar get() = binding.sbVolume
	override val currentDurationView get() = binding.tvCurrentDuration
	override val totalDurationView get() = binding.tvTotalDuration
	override val titleView get() = binding.tvTitle
	override val visualizationView get() = binding.ivVisualization

	/**
	 * A new list is built on every read. It covers the main controls and the library panel's icons
	 * and labels.
	 */
	override val allViews: List<View>
		get() = mutableListOf(
			binding.tvTitle,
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
			binding.ivNext,
			binding.ivPrev,
			binding.library.ivToggle,
			binding.library.ivTypeQueue,
			binding.library.ivTypeAlbum,
			binding.library.ivTypeArtist,
			binding.library.tvTypeQueue,
			binding.library.tvTypeAlbum,
			binding.library.tvTypeArtist
		)

	companion object {
		// The class name serves as the tag, so every instance shares the same tag.
		val fragmentTag: String
			get() = PlayerSmart::class.java.name

		fun show(
			containerId: Int,
			fragmentManager: FragmentManager,
			mediaItem: MediaItem?,
			onReady: (() -> Unit)? = null
		) {
			// The media item, callback, tag and id are set before the transaction that adds the
			// fragment.
			PlayerSmart().apply {
				setMediaItem(mediaItem)
				setOnReady(onReady)
				setFragmentTag(PlayerSmart.fragmentTag)
				// A null mediaItem, or one with no media info, leaves the id null.
				setMediaId(mediaItem?.mediaInfo()?.id())
			}.let {
				// Replace removes whatever fragment is in the container. commitAllowingStateLoss
				// does not throw after state is saved, but the change can be lost if the activity
				// is restored.
				fragmentManager.beginTransaction()
					.replace(containerId, it)
					.commitAllowingStateLoss()
			}
		}
	}

	/**
	 * Backgrounds of the visualization, repeat and shuffle buttons, in a new list on every call.
	 */
	override fun getButtonBackgrounds() = mutableListOf(
		binding.ivVisualization.background,
		binding.ivRepeat.background,
		binding.ivShuffle.background
	)

	override fun inflateBinding(container: ViewGroup?) = PlayerSmartBinding.inflate(inflater, container, false)
}
