/*
 * A fragment that hosts Compose content for player screens. Its view is a bare ComposeView, and
 * subclasses fill it from onPlayerReady, which runs inside onViewCreated, through
 * setComposeContent. Between onStart and onStop, a screen that implements PlayerPresenter is
 * registered as PlaybackStateManager.presenter, and onStartCheck runs only after that
 * registration. The colour and player-bar state objects belong to each instance and are handed out
 * as Compose state for the content to observe.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A screen that the navigator shows inside the player: a fragment whose view is Compose content.
 * The content is set once the view exists ([onPlayerReady]); [onStartCheck] runs each time the
 * screen starts, and a screen that is a [PlayerPresenter] hears from [PlaybackStateManager] while
 * it shows.
 */
abstract class BaseComponent : Fragment() {
    /**
     * The host, set by whoever shows the screen; it stays null until set.
     */
    private var playbackSource: PlaybackSource? = null
    /**
     * Runs once per destroy, after the fragment's own teardown.
     */
    private var onClose: (() -> Unit)? = null
    private var fragmentTag: String? = null
    private var screenTitle: String? = null
    private val playerUi = PlayerUi()
    /**
     * Read once when the fragment is constructed, so a later change to the saved background does
     * not reach this state.
     */
    private val secondaryColor = mutableStateOf(Color(AppSettings.instance().getBackgroundColor()))
    /**
     * Derived state: it is evaluated again whenever a snapshot state read inside it changes, so
     * screens that observe currentColor follow the theme.
     */
    private val accentColor = derivedStateOf { Color(ColorOverlay.current().intValue) }

    protected val defaultPadding = Dimens.defaultPadding
    protected val bottomPadding = Dimens.paddingLarge

    /**
     * The player bar's texts and progress (0..1).
     */
    class PlayerUi {
        /**
         * Both texts show 00:00 until a presenter callback writes a real time.
         */
        private val durationText = mutableStateOf("00:00")
        private val positionText = mutableStateOf("00:00")
        private val progress = mutableFloatStateOf(0f)

        fun durationText(): MutableState<String> = durationText
        fun positionText(): MutableState<String> = positionText
        fun progress(): MutableFloatState = progress
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists at this point, so setComposeContent's cast succeeds when called from
        // onPlayerReady.
        onPlayerReady()
    }

    override fun onStart() {
        super.onStart()
        // Replaces any earlier presenter; a screen that is not a PlayerPresenter clears the slot
        // by writing null.
        PlaybackStateManager.presenter = this as? PlayerPresenter
        onStartCheck()
    }

    override fun onStop() {
        // The identity check clears the slot only if no other screen has taken it since, so a
        // screen that started before this one stopped keeps its registration.
        if (PlaybackStateManager.presenter === this) PlaybackStateManager.presenter = null
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onClose runs after super.onDestroy, once for each destroy.
        onClose?.invoke()
    }

    open fun onPlayerReady() {}

    open fun onStartCheck() {}

    /**
     * The composition ends with the fragment's view, not with the window.
     */
    fun setUpWindow() {
        (view as ComposeView).setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    /**
     * Casts the fragment's view, so calling this before the view exists or after it is gone
     * throws.
     */
    fun setComposeContent(content: @Composable () -> Unit) {
        (view as ComposeView).setContent(content)
    }

    /**
     * Both getters throw when the fragment is not attached.
     */
    fun getHostActivity(): FragmentActivity = requireActivity()

    fun getHostContext(): Context = requireContext()

    fun getPlaybackSource(): PlaybackSource? = playbackSource

    fun setPlaybackSource(source: PlaybackSource?) {
        playbackSource = source
    }

    fun setOnClose(onClose: (() -> Unit)?) {
        this.onClose = onClose
    }

    fun setFragmentTag(tag: String) {
        fragmentTag = tag
    }

    fun setScreenTitle(title: String?) {
        screenTitle = title
    }

    /**
     * The player's accent, as the theme sets it.
     */
    fun currentColor(): State<Color> = accentColor

    fun getSecondaryColor(): State<Color> = secondaryColor

    fun playerUi(): PlayerUi = playerUi

    /**
     * The insets of the navigation bars, the status bars, or both.
     */
    @Composable
    fun windowInsets(navigationBars: Boolean, statusBars: Boolean): WindowInsets {
        // Starts from zero insets; union takes the larger value on each side, and with both flags
        // false no insets are returned.
        var insets = WindowInsets(0, 0, 0, 0)
        if (navigationBars) insets = insets.union(WindowInsets.navigationBars)
        if (statusBars) insets = insets.union(WindowInsets.statusBars)
        return insets
    }
}
