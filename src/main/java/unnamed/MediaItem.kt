package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import siva.app.music7pro.app.activities.NoMediaFound

/**
 * The player screen's presenter and the app's navigator: it shows the app's screens inside the
 * player ([PlayerView]) and passes the player's lifecycle on to them.
 */
class MediaItem(private val view: PlayerView) : PlaybackSource {

    private val resultHandler = ResultHandler()
    private var skin: Fragment? = null
    private var skinTheme: Int? = null

    override fun ui() = PlaybackSource.Screen(view.asActivity() as FragmentActivity)

    fun getResultHandler(): ResultHandler? = resultHandler

    /**
     * Starts the player: without songs on the device it gives way to [NoMediaFound]; else it binds
     * to the player service and shows the player's content, and the player is told once it shows.
     */
    fun start() {
        val activity = view.asActivity()
        if (AppContainer.allSongs().isEmpty()) {
            NoMediaFound.start(activity)
            view.close()
            return
        }
        current = this
        PlayerServiceConnection.bindToService(activity)
        showPlayer()
    }

    /**
     * The theme chosen in the settings, a [ThemeRepository] item; null while none is chosen.
     */
    fun mediaInfo(): MusicPlayer? =
        ThemeRepository.buildItems(view.asContext()).firstOrNull { it.id == AppSettings.instance().selectedTheme }

    /**
     * Shows the player itself: the skin that the chosen theme names ([MusicPlayer.playerId]), or
     * [PlayerDefault] for a theme without one of its own. The player is told once the skin shows.
     */
    fun showPlayer() {
        val theme = AppSettings.instance().selectedTheme
        val containerId = view.getBinding().clContent.id
        val fragments = view.provideFragmentManager()
        val shown = {
            skin = fragments.findFragmentById(containerId)
            skinTheme = theme
            contentShown()
        }
        when (mediaInfo()?.playerId) {
            "music_7_pro_theme_player_deluxe" -> PlayerFragment.showPlayer(containerId, fragments, this, shown)
            "music_7_pro_theme_player_premium_box" -> PlayerSmart.show(containerId, fragments, this, shown)
            "music_7_pro_player_glassio" -> PlayerGlassioFragment.show(containerId, fragments, this, shown)
            else -> PlayerDefault.show(containerId, fragments, this, shown)
        }
    }

    /**
     * Shows the home screen.
     */
    fun showHome() {
        contentShown()
    }

    /**
     * Opens the library at [category].
     */
    fun start(category: LibraryCategory) {
        contentShown()
    }

    /**
     * Once the content shows, the player is told, and its theme and visual layers follow.
     */
    private fun contentShown() {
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
        val fragments = view.provideFragmentManager()
        if (skinTheme != AppSettings.instance().selectedTheme &&
            skin != null && fragments.findFragmentById(view.getBinding().clContent.id) === skin
        ) {
            showPlayer()
            return
        }
        view.applyTheme(false)
        view.updateVisualization(false, false, true)
        view.startVisualizer()
    }

    fun release() {
        resultHandler.onResult = null
        PlayerServiceConnection.unbindFromService(view.asActivity())
        if (current === this) current = null
    }

    /**
     * The player's back: leaves the player.
     */
    fun handleHostAction() {
        view.close()
    }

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
