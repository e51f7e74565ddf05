/*
 * A player screen on BaseFragment that inflates PlayerViewBinding and hands its views to the base
 * class through getter overrides, so the shared player logic runs against this layout.
 * bindControls gives each control to buttonStyler(). It also makes both the icon and the label of
 * the queue, album and artist tabs open the matching library category. showFragment creates the
 * fragment, gives it the media item, callback, tag and media id, and swaps it into a container.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentManager

class PlayerFragment5 : BaseFragment<PlayerViewBinding>() {

    override fun bindControls() {
        buttonStyler().bindSm(binding.ivSM)
        buttonStyler().bindPlayPause(binding.ivPlayPause)
        buttonStyler().bindNext(binding.ivNext)
        buttonStyler().bindPrevious(binding.ivPrev)
        buttonStyler().styleTitle(binding.tvTitle)
        buttonStyler().styleDurations(binding.tvCurrentDuration, binding.tvTotalDuration)
        buttonStyler().bindRepeat(binding.ivRepeat)
        buttonStyler().bindShuffle(binding.ivShuffle)
        buttonStyler().bindVisualization(binding.ivVisualization)

        // The icon and the text of each library tab share one target, so tapping either one opens
        // the same category.
        binding.layoutLibrary.ivTypeQueue.setOnClickListener { openLibrary(LibraryCategory.QUEUE) }
        binding.layoutLibrary.tvTypeQueue.setOnClickListener { openLibrary(LibraryCategory.QUEUE) }
        binding.layoutLibrary.ivTypeAlbum.setOnClickListener { openLibrary(LibraryCategory.ALBUMS) }
        binding.layoutLibrary.tvTypeAlbum.setOnClickListener { openLibrary(LibraryCategory.ALBUMS) }
        binding.layoutLibrary.ivTypeArtist.setOnClickListener { openLibrary(LibraryCategory.ARTISTS) }
        binding.layoutLibrary.tvTypeArtist.setOnClickListener { openLibrary(LibraryCategory.ARTISTS) }
    }

    override fun getPlayPauseView() = binding.ivPlayPause

    override fun getCarousel() = binding.carousel

    override fun getFastScroller() = binding.layoutLibrary.fastscroll

    override fun getSongsRecyclerView() = binding.layoutLibrary.rvSongs

    override fun getSlidingPanel() = binding.slidingUpPanelLayout

    override fun getToggleView() = binding.layoutLibrary.ivToggle

    override fun getRepeatView() = binding.ivRepeat

    override fun getShuffleView() = binding.ivShuffle

    override fun getVisualizationView() = binding.ivVisualization

    override fun getVolumeSeekBar(): AppCompatSeekBar = binding.sbVolume

    /**
     * Returns only the backgrounds of the visualization, repeat and shuffle buttons, in a new list
     * on each call.
     */
    override fun getControlBackgrounds(): MutableList<Drawable> {
        return mutableListOf(
            binding.ivVisualization.background,
            binding.ivRepeat.background,
            binding.ivShuffle.background
        )
    }

    /**
     * Builds a fresh list of the styled and clickable views, including the volume icons; the
     * carousel, seek bars and song list are left out.
     */
    override fun getAllViews(): MutableList<View> {
        return mutableListOf(
            binding.ivSM, binding.ivPrev, binding.ivNext, binding.ivPlayPause,
            binding.tvTitle, binding.tvCurrentDuration, binding.tvTotalDuration,
            binding.layoutLibrary.ivToggle, binding.layoutLibrary.ivTypeQueue, binding.layoutLibrary.ivTypeAlbum,
            binding.layoutLibrary.ivTypeArtist, binding.layoutLibrary.tvTypeQueue, binding.layoutLibrary.tvTypeAlbum,
            binding.layoutLibrary.tvTypeArtist, binding.ivVisualization, binding.ivRepeat, binding.ivShuffle,
            binding.acivVolDown, binding.acivVolUp
        )
    }

    /**
     * attachToParent is false so that the fragment manager, not the inflater, adds the root view
     * to container.
     */
    override fun inflateBinding(container: ViewGroup?): PlayerViewBinding {
        return PlayerViewBinding.inflate(inflater, container, false)
    }

    override fun getCurrentDurationView() = binding.tvCurrentDuration

    override fun getTitleView() = binding.tvTitle

    override fun getTotalDurationView() = binding.tvTotalDuration

    override fun getCircularSeekBar() = binding.circularSeekBar

    companion object {
        /**
         * The tag is the class's fully qualified name, recomputed on each access.
         */
        val TAG: String
            get() = PlayerFragment5::class.java.name

        fun showFragment(containerId: Int, fragmentManager: FragmentManager,
                        mediaItem: MediaItem?, callback: (() -> Unit)? = null) {
            val fragment = PlayerFragment5()
            // The setters run before the transaction, so the fragment holds its data before it is
            // attached.
            fragment.setMediaItem(mediaItem)
            fragment.setCallback(callback)
            fragment.setFragmentTag(TAG)
            // A null mediaItem or a null mediaInfo() leaves the media id null.
            fragment.setMediaId(mediaItem?.mediaInfo()?.id)
            // replace removes any fragment already in containerId, and commitAllowingStateLoss
            // lets the commit go through even after state has been saved.
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }
    }
}
