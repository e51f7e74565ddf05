/*
 * A player screen fragment that connects the views of its inflated PlayerSmartBinding to the
 * BaseFragment machinery. bindControls gives each button its behaviour and sets up the library tab
 * listeners. The getter overrides hand the base class the specific view it asks for. Once the base
 * class reports the player is ready, onPlayerReady fills composeView with Compose content built
 * from playerState(). The companion show method creates and configures an instance, then puts it
 * into a container.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

class PlayerSmart : BaseFragment<PlayerSmartBinding>() {

	/**
	 * bindVolume and bindMore also take a second view, rlVolume and clActions, alongside their
	 * button.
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
		buttonStyler().bindNext(binding.ivNext)
		buttonStyler().bindPrevious(binding.ivPrev)

		// Both the icon and the label of each library type open the same tab
		binding.library.ivTypeQueue.setOnClickListener { openLibrary(LibraryCategory.QUEUE) }
		binding.library.tvTypeQueue.setOnClickListener { openLibrary(LibraryCategory.QUEUE) }
		binding.library.ivTypeAlbum.setOnClickListener { openLibrary(LibraryCategory.ALBUMS) }
		binding.library.tvTypeAlbum.setOnClickListener { openLibrary(LibraryCategory.ALBUMS) }
		binding.library.ivTypeArtist.setOnClickListener { openLibrary(LibraryCategory.ARTISTS) }
		binding.library.tvTypeArtist.setOnClickListener { openLibrary(LibraryCategory.ARTISTS) }
	}

	/**
	 * The content reads playerState() only here, so the Compose tree is not built before the base
	 * class signals readiness.
	 */
	override fun onPlayerReady() {
		binding.composeView.setContent { PlayerComposables.PlayerContent(state = playerState()) }
	}

	override fun getPlayPauseView() = binding.ivPlayPause
	override fun getFavoriteView() = binding.ivFavorite
	override fun getShuffleView() = binding.ivShuffle
	override fun getRepeatView() = binding.ivRepeat
	override fun getCarousel() = binding.carousel
	override fun getCarouselView() = binding.library.carouselLibrary
	override fun getToggleView() = binding.library.ivToggle
	override fun getFastScroller() = binding.library.fastscroll
	override fun getSongsRecyclerView() = binding.library.rvSongs
	override fun getCircularSeekBar() = binding.circularSeekBar
	override fun getSlidingPanel() = binding.slidingUpPanelLayout
	override fun getAlbumArtView() = binding.ivAlbumArt
	override fun getVolumeSeekBar() = binding.sbVolume
	override fun getCurrentDurationView() = binding.tvCurrentDuration
	override fun getTotalDurationView() = binding.tvTotalDuration
	override fun getTitleView() = binding.tvTitle
	override fun getVisualizationView() = binding.ivVisualization

	/**
	 * Every view the base class handles as a group comes from this list, including the library tab
	 * icons and labels. Album art, seek bars and carousels are not in it, so a view missing from
	 * the list gets none of that group handling.
	 */
	override fun getAllViews(): List<View> =
		mutableListOf(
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
		// The fully qualified class name is the tag, so every PlayerSmart instance shares it, and
		// show passes it to setFragmentTag.
		val fragmentTag: String
			get() = PlayerSmart::class.java.name

		// mediaItem may be null, in which case the safe calls pass a null id to setMediaId.
		// onReady defaults to no callback.
		fun show(
			containerId: Int,
			fragmentManager: FragmentManager,
			mediaItem: MediaItem?,
			onReady: (() -> Unit)? = null
		) {
			// Media item, callback, tag and id are all set on the new instance before the
			// transaction, so the fragment holds them before it is attached.
			PlayerSmart().apply {
				setMediaItem(mediaItem)
				setCallback(onReady)
				setFragmentTag(PlayerSmart.fragmentTag)
				setMediaId(mediaItem?.mediaInfo()?.id)
			}.let {
				// replace removes whatever fragment currently sits in containerId.
				// commitAllowingStateLoss still commits after the activity state is saved, and the
				// change can be lost if that state is later restored.
				fragmentManager.beginTransaction()
					.replace(containerId, it)
					.commitAllowingStateLoss()
			}
		}
	}

	/**
	 * Only the visualization, repeat and shuffle buttons contribute their background drawables
	 * here.
	 */
	override fun getControlBackgrounds() = mutableListOf(
		binding.ivVisualization.background,
		binding.ivRepeat.background,
		binding.ivShuffle.background
	)

	/**
	 * attachToParent is false because the fragment framework adds the returned root to the
	 * container itself.
	 */
	override fun inflateBinding(container: ViewGroup?) = PlayerSmartBinding.inflate(inflater, container, false)
}
