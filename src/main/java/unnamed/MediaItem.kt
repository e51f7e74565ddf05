/*
 * Drives the player screen through the PlayerView it is given. start chooses between the no-songs
 * screen and the player, showPlayer picks the theme's skin fragment, and the other screens replace
 * the same content container. Every screen change ends in contentShown, which posts to the view
 * and then calls resume, so the theme and visualiser are applied after the new fragment is in
 * place. The companion's current points at the running presenter from start until release.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import androidx.core.os.bundleOf
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import siva.app.music7pro.app.BubbleService
import siva.app.music7pro.app.activities.NoMediaFound

/**
 * The player screen's presenter and the app's navigator: it shows the app's screens inside the
 * player ([PlayerView]) and passes the player's lifecycle on to them.
 */
class MediaItem(private val view: PlayerView) : PlaybackSource {

    /**
     * The player hands on the overlay permission's result: once it is granted, the floating player
     * starts.
     */
    private val resultHandler = ResultHandler().apply {
        // The request and result codes are ignored. The overlay permission is checked directly, so
        // the service starts only when drawing over other apps is now allowed.
        onResult = { _, _ -> if (Settings.canDrawOverlays(view.asContext())) BubbleService.start(view.asContext()) }
    }
    /**
     * The fragment found in the content container after a skin last showed. skinShows compares
     * against it to tell the skin from the other screens.
     */
    private var skin: Fragment? = null
    /**
     * Theme id the shown skin was built for. It stays null until the first skin shows, which keeps
     * the picture request from firing on the first showing.
     */
    private var skinTheme: Int? = null

    override fun ui() = PlaybackSource.Screen(view.asActivity() as FragmentActivity)

    fun getResultHandler(): ResultHandler? = resultHandler

    /**
     * Starts the player: without songs on the device it gives way to [NoMediaFound]; else it binds
     * to the player service and shows the player's content, and the player is told once it shows;
     * a wallpaper picked earlier shows behind it again.
     */
    fun start() {
        val activity = view.asActivity()
        if (AppContainer.allSongs().isEmpty()) {
            NoMediaFound.start(activity)
            view.close()
            return
        }
        // Set before the player is shown, so current already points here while the skin is built.
        current = this
        PlayerServiceConnection.bindToService(activity)
        showPlayer()
        // An empty stored path means no wallpaper. A path that fails to decode yields null and
        // leaves the background unchanged.
        PlayerSettings.prefs().getBgWallpaper().takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeFile(it) }?.let { setArtwork(it) }
    }

    /**
     * The theme chosen in the settings, a [ThemeRepository] item; null while none is chosen.
     */
    fun mediaInfo(): MusicPlayer? =
        ThemeRepository.buildItems(view.asContext()).firstOrNull { it.id == AppSettings.instance().selectedTheme }

    /**
     * Shows the player itself: the skin that the chosen theme names ([MusicPlayer.playerId]), or
     * [PlayerDefault] for a theme without one of its own. The player is told once the skin shows.
     * After the fluid or rainbow look changed, the player is made anew instead, as it sets them up
     * as it starts. The first theme (the cover art the user chooses), newly chosen, asks for the
     * picture.
     */
    fun showPlayer() {
        // Checked before any fragment transaction, so no skin is shown here while a look change is
        // pending.
        if (HttpSetup.takeLookChanged()) return view.recreateActivity()
        val theme = AppSettings.instance().selectedTheme
        val containerId = view.getBinding().clContent.id
        val fragments = view.provideFragmentManager()
        // Runs once the chosen skin is in place, so findFragmentById returns the new skin.
        // Example: with skinTheme 5 and the theme now equal to the first item's id, the picture is
        // requested. On the very first showing skinTheme is null, so it is not.
        val shown = {
            skin = fragments.findFragmentById(containerId)
            if (skinTheme != null && skinTheme != theme && theme == ThemeRepository.buildItems(view.asContext()).first().id) {
                view.requestMediaPermission()
            }
            skinTheme = theme
            contentShown()
        }
        // A theme that is not found, or a playerId not listed here, falls back to PlayerDefault.
        when (mediaInfo()?.playerId) {
            "music_7_pro_theme_player_deluxe" -> PlayerFragment.showPlayer(containerId, fragments, this, shown)
            "music_7_pro_theme_player_frantic" -> PlayerFragment2.show(containerId, fragments, this, shown)
            "music_7_pro_theme_player_retro" -> PlayerFragment3.show(containerId, fragments, this, shown)
            "music_7_pro_theme_player_simple" -> PlayerFragment5.showFragment(containerId, fragments, this, shown)
            "music_7_pro_theme_player_music_drop" -> PlayerFragment6.show(containerId, fragments, this, shown)
            "music_7_pro_player_circuit_board" -> PlayerFragment4.show(containerId, fragments, this, shown)
            "music_7_pro_theme_player_premium_box" -> PlayerSmart.show(containerId, fragments, this, shown)
            "music_7_pro_player_glassio" -> PlayerGlassioFragment.show(containerId, fragments, this, shown)
            "music_7_pro_player_triangles" -> PlayerTriangles.show(containerId, fragments, this, shown)
            else -> PlayerDefault.show(containerId, fragments, this, shown)
        }
    }

    /**
     * Shows the home screen in the player's content.
     */
    fun showHome() {
        HomeFragment.show(view.getBinding().clContent.id, view.provideFragmentManager(), this)
        contentShown()
    }

    /**
     * Shows the dashboard in the player's content.
     */
    fun showDashboard() {
        DashboardFragment.attachTo(view.getBinding().clContent.id, view.provideFragmentManager(), this)
        contentShown()
    }

    /**
     * The player screen, for the screens that reach it.
     */
    fun controller(): PlayerController = PlayerController(view)

    /**
     * A screen's back: the player shows again.
     */
    override fun layoutSelected() = showPlayer()

    /**
     * Opens the library at [category] in the player's content; opened at the category that the
     * playing song came from, it opens at that song's artist. The player is told once it shows.
     * [LibraryCategory.HOME] shows the home screen instead.
     */
    fun start(category: LibraryCategory) {
        if (category == LibraryCategory.HOME) return view.navigateToHome()
        val prefs = PlayerSettings.prefs()
        // The category is saved first, even when the played-from check below does not match.
        prefs.setSongsCategory(category)
        // Only when the playing song was started from this same category does the library get the
        // container to open at; otherwise args stay null.
        val args = if (prefs.getPlayedFrom() == category) bundleOf("PLAYED_FROM_CONTAINER" to prefs.getPlayedFromContainer()) else null
        FragLibrary.newInstance(view.getBinding().clContent.id, view.provideFragmentManager(), this, args) { contentShown() }
    }

    /**
     * Shows [fragment] as a screen of the player's content.
     */
    fun openFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, at the cost of that swap not being restored.
        view.provideFragmentManager().beginTransaction()
            .replace(view.getBinding().clContent.id, fragment)
            .commitAllowingStateLoss()
        contentShown()
    }

    /**
     * The song that plays now, if any.
     */
    fun info(): Song? = AppContainer.currentSong()

    /**
     * Plays or pauses the current song; with none, plays the queue (or the library) from its
     * first song.
     */
    fun play() {
        // A current song only toggles. The queue is built only when no song is loaded, and an
        // empty queue plays nothing.
        if (AppContainer.currentSong() != null) return PlaybackStateManager.togglePlayPause()
        val queue = PlaybackManager.buildQueue(false)
        queue.firstOrNull()?.let { PlaybackStateManager.play(it, queue) }
    }

    /**
     * Skips to the next song.
     */
    fun playNext() {
        PlaybackStateManager.currentPlayer()?.playNextOrPrevious(true)
    }

    /**
     * Once the content shows, the player is told, and its theme and visual layers follow.
     */
    private fun contentShown() {
        // Posting defers the callbacks until the view's message queue runs, after the fragment
        // transaction just requested.
        view.getBinding().root.post {
            view.onContentShown()
            resume()
        }
    }

    /**
     * The player is away: the visualisation stops showing.
     */
    fun pause() {
        view.updateVisualization(false, true, false)
    }

    /**
     * The player is back: its theme, visualisation and particles follow the settings again. If the
     * player's skin shows and another theme has been chosen meanwhile, that theme's skin shows.
     */
    fun resume() {
        // Only the skin is swapped on a theme change, and any other screen keeps showing until the
        // back returns to the skin. After the swap, contentShown calls resume again; skinTheme now
        // matches, so it does not loop.
        if (skinTheme != AppSettings.instance().selectedTheme && skinShows()) {
            showPlayer()
            return
        }
        view.applyTheme(false)
        view.updateVisualization(false, false, true)
        view.startVisualizer()
    }

    /**
     * Clears the overlay callback and unbinds the service bound in start. It clears current only
     * if current still points here, so a newer presenter that took over is left in place.
     */
    fun release() {
        resultHandler.onResult = null
        PlayerServiceConnection.unbindFromService(view.asActivity())
        if (current === this) current = null
    }

    /**
     * The player's back: on the skin it leaves the player; on another screen of the player's
     * content, the skin shows again.
     */
    fun handleHostAction() {
        if (skinShows()) view.close() else showPlayer()
    }

    /**
     * An identity check: true only while the container holds the very fragment saved when the skin
     * last showed.
     */
    private fun skinShows() = skin != null && view.provideFragmentManager().findFragmentById(view.getBinding().clContent.id) === skin

    /**
     * Shows [bitmap] (a picked wallpaper) behind the player's content.
     */
    fun setArtwork(bitmap: Bitmap?) {
        view.getBinding().clContent.background = bitmap?.let { BitmapDrawable(view.asContext().resources, it) }
    }

    companion object {
        /** The presenter of the player that runs now. */
        var current: MediaItem? = null
            private set
    }
}
