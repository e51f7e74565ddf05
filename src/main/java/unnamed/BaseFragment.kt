/*
 * Runs a fixed setup order for view-binding screens. onCreateView inflates the binding.
 * onViewCreated then applies the background and fast scroller, calls bindControls before the seek
 * and volume bars are wired, tints the views and calls applyThemeColors, fills in the song and
 * modes at once, and calls onPlayerReady. It then registers the back handler, calls initLay,
 * starts the collectors and finally runs the show callback. The collectors run only while the view
 * is at least STARTED and push song, position, play-state and favourite changes into whatever
 * views the getters return. Every show helper returns early once onDestroyView has released the
 * binding.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.launch
import siva.app.music7pro.R
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.fastscroll.FastScroller
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * The base of the screens that the navigator ([MediaItem]) shows inside the player: the player's
 * skins and the library. A screen inflates its layout ([inflateBinding]); a skin hands its views
 * to the base through the getters below (null: the screen has no such view). The base shows the
 * playing song in them and follows it (texts, times, progress, art, play state, the toggles'
 * states), lets the seek and volume bars drive the player, colours the views with the theme, and
 * runs the screen's hooks: [bindControls], [applyThemeColors], [onPlayerReady], [initLay]. While
 * it shows, the screen gets the back presses first ([handleBackPressed]) and is themed on resume
 * ([applyTheme]).
 *
 * A screen's `show` puts a new instance into a container: it hands it the navigator ([setMediaItem]),
 * a callback that runs once the screen shows ([setCallback]), its name ([setFragmentTag]) and the
 * id of the navigator's theme ([setMediaId]) or its title ([setTitle]).
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var viewBinding: B? = null
    private var mediaItem: MediaItem? = null
    private var callback: (() -> Unit)? = null
    private var fragmentTag: String? = null
    private var mediaId: Int? = null
    private var title: String? = null
    /**
     * Built on first use, with this fragment.
     */
    private val buttons by lazy { ButtonStyler(this) }

    /** The skin's views, while it has them. */
    val binding: B get() = viewBinding!!

    val inflater: LayoutInflater get() = layoutInflater

    /**
     * Throws while the fragment is detached.
     */
    val ctx: Context get() = requireContext()

    fun setMediaItem(item: MediaItem?) {
        mediaItem = item
    }

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun setFragmentTag(tag: String?) {
        fragmentTag = tag
    }

    fun setMediaId(id: Int?) {
        mediaId = id
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /** The navigator that shows this screen. */
    fun currentSource(): MediaItem? = mediaItem

    /**
     * True only while the fragment is attached and its view binding is alive.
     */
    fun isReady(): Boolean = isAdded && viewBinding != null

    fun hostActivity(): Activity = requireActivity()

    /** The plural [pluralId] for [count], with the count in it. */
    fun getQuantityString(pluralId: Int, count: Int): String =
        resources.getQuantityString(pluralId, count, count)

    fun buttonStyler(): ButtonStyler = buttons

    abstract fun inflateBinding(container: ViewGroup?): B

    /** Wires the skin's controls. */
    open fun bindControls() {}

    /** Colours the skin after the base has tinted [getAllViews] with the theme's accent. */
    open fun applyThemeColors() {}

    /** Runs once the skin is wired and shows the playing song. */
    open fun onPlayerReady() {}

    /** Runs as the skin's views go, before the base lets go of them. */
    open fun onPlayerDestroy() {}

    /** Lays the screen out, once its view exists. */
    open fun initLay() {}

    open fun onShown() {}

    open fun onHidden() {}

    open fun applyTheme() {}

    /** Runs after the base has shown the playing song's title, for a skin that shows it its own way. */
    open fun updateTitle() {}

    /**
     * True when the back press goes on to the host, false when the screen used it itself.
     */
    open fun handleBackPressed(): Boolean = true

    /** Shows the playing song's art, or the default art. */
    open fun loadAlbumArt() {
        val song = AppContainer.currentSong()
        // With no song, the default art loads; the placeholder and error images cover loading and
        // failure.
        getAlbumArtView()?.load(song?.let { MediaUtils.getAlbumArtUri(it.albumId) } ?: Icons.defaultArt) {
            placeholder(Icons.defaultArt)
            error(Icons.defaultArt)
        }
    }

    open fun getPlayPauseView(): Img? = null
    open fun getTitleView(): Txt? = null
    open fun getArtistView(): Txt? = null
    open fun getAlbumTextView(): Txt? = null
    open fun getAlbumArtistView(): Txt? = null
    open fun getCurrentDurationView(): Txt? = null
    open fun getTotalDurationView(): Txt? = null
    open fun getAlbumArtView(): Img? = null
    open fun getFavoriteView(): Img? = null
    open fun getRepeatView(): Img? = null
    open fun getShuffleView(): Img? = null
    open fun getVisualizationView(): Img? = null
    open fun getProgressSeekBar(): AppCompatSeekBar? = null
    open fun getCircularSeekBar(): AppCompatSeekBar? = null
    open fun getVolumeSeekBar(): AppCompatSeekBar? = null
    open fun getSongsRecyclerView(): RecyclerView? = null
    open fun getFastScroller(): FastScroller? = null
    open fun getSlidingPanel(): SlidingUpPanelLayout? = null
    open fun getToggleView(): Img? = null
    open fun getArrowView(): Img? = null

    /** The queue's carousel. */
    open fun getCarousel(): CarouselRecyclerview? = null

    /** The library's carousel. */
    open fun getCarouselView(): CarouselRecyclerview? = null

    /** The backgrounds of the toggles (visualisation, repeat, shuffle) that take the accent. */
    open fun getControlBackgrounds(): List<Drawable?>? = null

    /** The texts and icons that take the theme's accent. */
    open fun getAllViews(): List<View?>? = null

    /** The play and pause icons of the play/pause view (the app's own when null). */
    open fun getPlayIconRes(): Int? = null
    open fun getPauseIconRes(): Int? = null

    /** The skin's background colour (the layout's when null). */
    open fun getBackgroundColor(): Int? = null

    /** The state that the skin's Compose layer shows: whether the player plays. */
    fun playerState(): State<Boolean> = PlayerServiceConnection.getPlayingState()

    /** Opens the library at [category], in the navigator. */
    fun openLibrary(category: LibraryCategory) {
        AppLog.trace(category)
        // Does nothing when no navigator has been set.
        mediaItem?.start(category)
    }

    fun collapsePanel() {
        getSlidingPanel()?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /** Opens the sliding panel if it is collapsed, else collapses it. */
    fun togglePanel() {
        val panel = getSlidingPanel() ?: return
        // Any state other than COLLAPSED, such as EXPANDED or ANCHORED, leads to a collapse.
        panel.panelState = if (panel.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            SlidingUpPanelLayout.PanelState.EXPANDED
        } else {
            SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    fun setTitleColor(color: Int) {
        getTitleView()?.setTextColor(color)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = inflateBinding(container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When null, the background from the layout stays.
        getBackgroundColor()?.let { view.setBackgroundColor(it) }
        // Connects the fast scroller only when the skin has both it and a songs list.
        getSongsRecyclerView()?.let { getFastScroller()?.setRecyclerView(it) }
        bindControls()
        // Runs after bindControls, so a seek bar listener set there is replaced by these.
        bindBars()
        getControlBackgrounds()?.forEach { AppSettings.instance().applyTint(it) }
        // Only Img and Txt entries are themed; other views and null entries are skipped.
        getAllViews()?.forEach { if (it is Img) it.setTheme(0) else if (it is Txt) it.setTheme(0) }
        applyThemeColors()
        // Fills the views at once, so the skin is not blank while it waits for the first flow
        // emission.
        showSong(AppContainer.currentSong())
        showModes()
        onPlayerReady()
        // Registered with the view's lifecycle owner, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!handleBackPressed()) return
                // To pass the press on, the callback disables itself and dispatches again, so the
                // next handler or the activity's default gets the press. Without disabling, the
                // dispatch would reach this callback again. It is re-enabled for the next press.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        initLay()
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and start again when
            // it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { PlaybackManager.currentSongFlow().collect { showSong(it) } }
                launch { PlaybackStateManager.position().collect { showPosition(it) } }
                // snapshotFlow turns the Compose playing state into a flow that emits when the
                // state changes.
                launch { snapshotFlow { PlayerServiceConnection.getPlayingState().value }.collect { showPlaying(it) } }
                // A change to the favourites only recomputes the modes, which include the
                // favourite view's selection.
                launch { AppContainer.favorites().songsFlow().collect { showModes() } }
            }
        }
        // Runs last: the collectors have been launched by now, though not necessarily started.
        callback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        applyTheme()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Called for hide and show transactions on an existing fragment, not for lifecycle
        // changes.
        if (hidden) onHidden() else onShown()
    }

    override fun onDestroyView() {
        // Runs before super and before the binding is cleared, so the skin can still reach its
        // views.
        onPlayerDestroy()
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * The repeat, shuffle, favourite and visualisation views are selected while their mode is on.
     */
    fun showModes() {
        val prefs = PlayerSettings.prefs()
        // Any nonzero repeat or shuffle mode counts as on.
        getRepeatView()?.isSelected = prefs.getRepeat() != 0
        getShuffleView()?.isSelected = prefs.getShuffle() != 0
        getVisualizationView()?.isSelected = prefs.getPlayerVisualization()
        // With no current song, the favourite view is not selected.
        getFavoriteView()?.isSelected = AppContainer.currentSong()?.let { AppContainer.favorites().contains(it.id) } == true
    }

    private fun showSong(song: Song?) {
        // Collectors or direct callers can reach this after the view is gone; the guard makes
        // those calls do nothing.
        if (viewBinding == null) return
        getTitleView()?.text = song?.title.orEmpty()
        getArtistView()?.text = song?.artist.orEmpty()
        getAlbumTextView()?.text = song?.album.orEmpty()
        // Keeps only the non-empty parts: artist "A" and album "B" give "A - B", and an empty
        // album gives "A".
        getAlbumArtistView()?.text = listOfNotNull(song?.artist, song?.album).filter { it.isNotEmpty() }.joinToString(" - ")
        updateTitle()
        getTotalDurationView()?.text = time(song?.duration ?: 0)
        // The bars' max is the duration in milliseconds, the same unit that showPosition uses for
        // progress.
        listOfNotNull(getProgressSeekBar(), getCircularSeekBar()).forEach { it.max = song?.duration?.toInt() ?: 0 }
        // Refreshes the position, play state and modes, so a new song shows no values left over
        // from the previous one.
        showPosition(PlaybackStateManager.position().value)
        showPlaying(PlayerServiceConnection.getPlayingState().value)
        showModes()
        loadAlbumArt()
    }

    private fun showPosition(position: Int) {
        if (viewBinding == null) return
        getCurrentDurationView()?.text = time(position.toLong())
        // SeekBar keeps the progress within 0..max, so a position past a shorter duration pins the
        // thumb at the end.
        listOfNotNull(getProgressSeekBar(), getCircularSeekBar()).forEach { it.progress = position }
    }

    private fun showPlaying(playing: Boolean) {
        if (viewBinding == null) return
        val view = getPlayPauseView() ?: return
        view.setImageResource(
            if (playing) getPauseIconRes() ?: ColorResources.pauseRes else getPlayIconRes() ?: ColorResources.playRes
        )
        view.contentDescription = getString(if (playing) R.string.skin_pause else R.string.skin_play)
    }

    /**
     * A drag on a progress bar seeks the player; one on the volume bar sets its volume, which the
     * next player starts at.
     */
    private fun bindBars() {
        listOfNotNull(getProgressSeekBar(), getCircularSeekBar()).forEach {
            // Only drags by the user seek; the progress set by showPosition does not feed back
            // into the player.
            it.setOnSeekBarChangeListener(onUserChange { progress ->
                PlaybackStateManager.currentPlayer()?.seekToPosition(progress, true)
            })
        }
        getVolumeSeekBar()?.let {
            it.max = 100
            // The bar starts at the saved level; the level is saved even when no player exists.
            it.progress = PlayerSettings.prefs().getLatestVolume()
            it.setOnSeekBarChangeListener(onUserChange { level ->
                PlayerSettings.prefs().setLatestVolume(level)
                PlaybackStateManager.currentPlayer()?.setVolume(level)
            })
        }
    }

    private fun onUserChange(action: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) action(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Integer division drops the milliseconds: 125999 ms becomes 125 seconds, shown as two minutes
     * and five seconds.
     */
    private fun time(ms: Long): String = DateUtils.formatElapsedTime(ms / 1000)
}
