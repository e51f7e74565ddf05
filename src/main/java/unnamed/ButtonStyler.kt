/*
 * Connects a fragment's player buttons to click actions and applies the theme's accent to its
 * views. Playback commands go to PlaybackStateManager's current player, or to the fragment's
 * current source. Song actions go through AppContainer. After repeat, shuffle, favourite or
 * visualisation changes, the handler calls fragment.showModes() so the mode icons match the new
 * state.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import siva.nimmala.m7pro.ui.views.Txt
import siva.app.music7pro.app.activities.Themes

/**
 * Wires the buttons of a screen ([fragment]), a skin's above all: each method sets what one button
 * does when tapped, or gives it the app's look.
 */
class ButtonStyler(private val fragment: BaseFragment<*>) {

    /** Tints [button] with the theme's accent colour. */
    fun applyStyle(button: ImageView) {
        // Reads the accent once, when this is called. A later theme change only reaches this
        // button if the method is called again.
        button.imageTintList = ColorStateList.valueOf(AppSettings.instance().getAccentColor())
    }

    /** Gives the title, and the elapsed and total times, the theme's accent. */
    fun styleTitle(title: Txt) = title.setTheme(0)

    /**
     * Both times get the same setTheme(0) call that styleTitle uses.
     */
    fun styleDurations(current: Txt, total: Txt) {
        current.setTheme(0)
        total.setTheme(0)
    }

    /** Plays or pauses through the navigator, which starts the queue (or the library) when no song is current. */
    fun bindPlayPause(view: View) = view.setOnClickListener { fragment.currentSource()?.play() }

    /**
     * true asks for the next song. With no current player, nothing happens.
     */
    fun bindNext(view: View) = view.setOnClickListener {
        PlaybackStateManager.currentPlayer()?.playNextOrPrevious(true)
    }

    /**
     * false asks for the previous song.
     */
    fun bindPrevious(view: View) = view.setOnClickListener {
        PlaybackStateManager.currentPlayer()?.playNextOrPrevious(false)
    }

    /**
     * showModes runs even when there is no player, so the icons are refreshed in every case.
     */
    fun bindRepeat(view: View) = view.setOnClickListener {
        PlaybackStateManager.currentPlayer()?.toggleRepeatMode()
        fragment.showModes()
    }

    fun bindShuffle(view: View) = view.setOnClickListener {
        PlaybackStateManager.currentPlayer()?.toggleShuffle()
        fragment.showModes()
    }

    /**
     * Adds the playing song to the favourites or takes it out; without a song nothing happens.
     */
    fun bindFavorite(view: View) = view.setOnClickListener {
        AppContainer.currentSong()?.let { AppContainer.favorites().toggle(it.id) }
        fragment.showModes()
    }

    /**
     * Shows the player's visualisation or hides it, and keeps the choice in the settings.
     */
    fun bindVisualization(view: View) = view.setOnClickListener {
        // Reads the stored flag and writes back its opposite, so each tap flips it.
        PlayerSettings.prefs().setPlayerVisualization(!PlayerSettings.prefs().getPlayerVisualization())
        (fragment.activity as? PlayerView)?.updateVisualization(false, false, false)
        fragment.showModes()
    }

    fun bindEqualizer(view: View) = view.setOnClickListener { MusicUtils.openEqualizer(fragment.requireActivity()) }

    /**
     * Opens the theme screen with 0 as its second argument.
     */
    fun bindTheme(view: View) = view.setOnClickListener { Themes.start(fragment.requireActivity(), 0) }

    /** The options and the song info buttons open the playing song's menu. */
    fun bindOptions(view: View) = view.setOnClickListener { showSongMenu() }

    fun bindInfo(view: View) = view.setOnClickListener { showSongMenu() }

    /** The side-menu button (ivSM) opens the side menu: the dashboard. */
    fun bindSm(view: View) = view.setOnClickListener { fragment.currentSource()?.showDashboard() }

    /** Search opens the library at all songs. */
    fun bindSearch(view: View) = view.setOnClickListener { fragment.openLibrary(LibraryCategory.ALL_SONGS) }

    /** The volume icon shows or hides the volume row. */
    fun bindVolume(view: View, volume: View) = view.setOnClickListener { volume.isVisible = !volume.isVisible }

    /** "More" shows or hides the row of [actions], then runs [onToggle]. */
    fun bindMore(view: View, actions: View, onToggle: ((View) -> Unit)? = null) = view.setOnClickListener {
        // Flips the row's visibility before onToggle runs, so the callback sees the new state.
        actions.isVisible = !actions.isVisible
        onToggle?.invoke(it)
    }

    fun bindCategory(view: View, category: LibraryCategory) = view.setOnClickListener { fragment.openLibrary(category) }

    /**
     * The dialog is only built when a song is playing; otherwise the tap does nothing.
     */
    private fun showSongMenu() {
        AppContainer.currentSong()?.let { SongMenuDialog(fragment.ctx, fragment.childFragmentManager, it) }
    }
}
