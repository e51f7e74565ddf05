/*
 * Provides one player screen layout as a fragment, placed into a container by the companion's
 * show, which also passes in the media item, callback, tag and media id. The base class takes the
 * binding from inflateBinding and reaches the views through the overridden getters, so those
 * getters decide which widgets it drives. bindControls wires every click: some buttons go through
 * the shared styler, and the songs-panel text labels forward to their icon's listener, so a label
 * and its icon open the same library category. onPlayerReady hides the options group and hands the
 * compose view the player state.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import unnamed.PlayerComposables.PlayerContent

class PlayerFragment4 : BaseFragment<PlayerBinding>() {
    companion object {
        /**
         * Each call builds a new instance and replaces whatever fragment is in containerId;
         * commitAllowingStateLoss lets this run even after state is saved, at the cost of the
         * transaction not being restored with that state. A null co gives a null media id through
         * the safe calls.
         */
        fun show(containerId: Int, fragmentManager: FragmentManager, co: MediaItem?,function: (()-> Unit)? = null)  {
            fragmentManager.beginTransaction().replace(containerId, PlayerFragment4().apply {


                setMediaItem(co)
                setCallback(function)
                setFragmentTag(getClassName())
                setMediaId(co?.mediaInfo()?.id)


            }).commitAllowingStateLoss()
        }

        /**
         * Gives the fully qualified class name, used above as the fragment tag.
         */
        fun getClassName(): String {
            return PlayerFragment4::class.java.name
        }



    }

    override fun inflateBinding(container: ViewGroup?): PlayerBinding {
        val binding =PlayerBinding.inflate(inflater,container,false)
        return binding
    }

    override fun getPlayIconRes(): Int? {
        return ColorResources.normal
    }

    override fun getPauseIconRes(): Int? {
        return ColorResources.active
    }


    /**
     * Returns without showing anything when there is no current song. Otherwise it opens the song
     * menu dialog under this fragment's child fragment manager.
     */
    fun showSongMenu(view: android.view.View) {
            val data = AppContainer.currentSong() ?: return
            SongMenuDialog(ctx, childFragmentManager, data)
    }




    /**
     * callOnClick runs the artist icon's listener set in bindControls, so this ends in
     * selectArtists; it returns without effect if no listener is attached yet.
     */
    fun clickPlayerMenu(view: android.view.View) {
        binding.songsPanel.ivTypeArtist.callOnClick()
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, so a hidden group is
     * always reopened as VISIBLE rather than INVISIBLE.
     */
    fun toggleOptions(view: android.view.View) {

        binding.groupOptions.visibility = if (binding.groupOptions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Same toggle as toggleOptions, reached from btnOptionsMenu instead of ivMore.
     */
    fun toggleOptionsMenu(view: android.view.View) {
        binding.groupOptions.visibility = if (binding.groupOptions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun onArrowClick(view: android.view.View) {
        collapsePanel()
    }

    fun selectQueue(view: android.view.View) {
        openLibrary(LibraryCategory.QUEUE)
    }

    /**
     * Forwards the queue label's click to the queue icon, which runs selectQueue.
     */
    fun clickQueueType(view: android.view.View) {
        binding.songsPanel.ivTypeQueue.callOnClick()
    }

    fun selectAlbums(view: android.view.View) {
        openLibrary(LibraryCategory.ALBUMS)
    }

    /**
     * Forwards the album label's click to the album icon, which runs selectAlbums.
     */
    fun clickAlbumType(view: android.view.View) {
        binding.songsPanel.ivTypeAlbum.callOnClick()
    }

    fun selectArtists(view: android.view.View) {
        openLibrary(LibraryCategory.ARTISTS)
    }

    override fun onPlayerReady() {
        // Starts each player session with the options group closed, whatever it was left as
        // before.
        binding.groupOptions.visibility = View.GONE
        binding.composeView.setContent {
            PlayerContent(
                    state = playerState()
            )
        }
    }

    fun executeBindings() {

    }

    /**
     * Listeners must be set here for the label forwarding to work, since the click* helpers only
     * call existing listeners on the icons.
     */
    override fun bindControls() {
        val buttonBinder = buttonStyler()

        buttonBinder.bindSm(binding.ivSM)
        buttonBinder.bindSearch(binding.ivSearch)
        buttonBinder.bindPlayPause(binding.ivPlayPause)
        binding.ivAlbumArt.setOnClickListener { showSongMenu(it) }
        binding.ivMore.setOnClickListener { toggleOptions(it) }
        binding.btnOptionsMenu.setOnClickListener { toggleOptionsMenu(it) }
        buttonBinder.bindRepeat(binding.ivRepeat)
        buttonBinder.bindShuffle(binding.ivShuffle)
        buttonBinder.bindEqualizer(binding.ivEqualizer)
        buttonBinder.bindOptions(binding.ivOptions)
        buttonBinder.bindTheme(binding.ivTheme)
        buttonBinder.bindVisualization(binding.ivVisualization)
        buttonBinder.bindInfo(binding.ivInfo)
        buttonBinder.bindFavorite(binding.ivFavorite)
        binding.ivArrow.setOnClickListener { onArrowClick(it) }
        buttonBinder.bindNext(binding.ivNext)
        buttonBinder.bindPrevious(binding.ivPrev)
        binding.songsPanel.ivTypeQueue.setOnClickListener { selectQueue(it) }
        binding.songsPanel.tvTypeQueue.setOnClickListener { clickQueueType(it) }
        binding.songsPanel.ivTypeAlbum.setOnClickListener { selectAlbums(it) }
        binding.songsPanel.tvTypeAlbum.setOnClickListener { clickAlbumType(it) }
        binding.songsPanel.ivTypeArtist.setOnClickListener { selectArtists(it) }
        binding.songsPanel.tvTypeArtist.setOnClickListener { clickPlayerMenu(it) }
    }

    override fun getPlayPauseView(): siva.nimmala.m7pro.ui.views.Img = binding.ivPlayPause
    override fun getFastScroller(): siva.nimmala.fastscroll.FastScroller = binding.songsPanel.fastscroll
    override fun getSongsRecyclerView(): androidx.recyclerview.widget.RecyclerView = binding.songsPanel.rvSongs
    override fun getSlidingPanel(): com.sothree.slidinguppanel.SlidingUpPanelLayout = binding.slidingUpPanelLayout
    override fun getArrowView(): siva.nimmala.m7pro.ui.views.Img? = binding.ivArrow
    override fun getRepeatView(): siva.nimmala.m7pro.ui.views.Img? = binding.ivRepeat
    override fun getShuffleView(): siva.nimmala.m7pro.ui.views.Img? = binding.ivShuffle
    override fun getVisualizationView(): siva.nimmala.m7pro.ui.views.Img? = binding.ivVisualization

    fun getExtraItems(): List<Any> = ArrayList()

    /**
     * Builds a new list on each call, so callers may change it without touching the views.
     */
    override fun getAllViews(): List<android.view.View> {
        return mutableListOf(
            binding.tvTitle,
            binding.tvCurrentDuration,
            binding.tvTotalDuration,
            binding.ivPlayPause,
            binding.ivPrev,
            binding.ivNext,
            binding.ivSM,
            binding.ivFavorite,
            binding.ivShuffle,
            binding.ivTheme,
            binding.ivSearch,
            binding.ivMore,
            binding.ivRepeat,
            binding.ivInfo,
            binding.ivOptions,
            binding.ivEqualizer,
            binding.ivVisualization,
            binding.ivArrow,
            binding.songsPanel.ivTypeQueue,
            binding.songsPanel.ivTypeAlbum,
            binding.songsPanel.ivTypeArtist,
            binding.songsPanel.tvTypeQueue,
            binding.songsPanel.tvTypeAlbum,
            binding.songsPanel.tvTypeArtist
        )
    }

    override fun updateTitle()
    {
        // With no current song the title is the empty string, which skips the cut below.
        var str = AppContainer.currentSong()?.title ?: ""

        // Long titles are cut down and shown with an ellipsis
        if(str.length>60)
        {
            // The inclusive range 0..60 keeps 61 characters, so a 75-character title becomes 61
            // characters plus the three dots, 64 in all.
            str = str.substring(0..60)+"..."
            binding.tvTitle.text = str
        }
    }

    override fun getAlbumArtView(): siva.nimmala.m7pro.ui.views.Img =
            binding.ivAlbumArt
    override fun getCurrentDurationView(): siva.nimmala.m7pro.ui.views.VerticalText =
            binding.tvCurrentDuration
    override fun getTitleView(): siva.nimmala.m7pro.ui.views.VerticalText =
            binding.tvTitle
    override fun getTotalDurationView(): siva.nimmala.m7pro.ui.views.VerticalText =
            binding.tvTotalDuration
    override fun getFavoriteView(): siva.nimmala.m7pro.ui.views.Img =
            binding.ivFavorite
    override fun getProgressSeekBar(): androidx.appcompat.widget.AppCompatSeekBar =
            binding.sbProgress
    override fun getVolumeSeekBar(): siva.nimmala.m7pro.ui.views.VerticalSeekbar =
            binding.sbVolume
    override fun getCarouselView(): siva.nimmala.carousel.CarouselRecyclerview =
            binding.carouselLibrary

}
