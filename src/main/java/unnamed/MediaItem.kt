package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.fragment.app.FragmentActivity
import siva.app.music7pro.app.activities.NoMediaFound

/**
 * The player screen's presenter and the app's navigator: it shows the app's screens inside the
 * player ([PlayerView]) and passes the player's lifecycle on to them.
 */
class MediaItem(private val view: PlayerView) : PlaybackSource {

    private val resultHandler = ResultHandler()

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
     * Shows the player itself.
     */
    fun showPlayer() {
        contentShown()
    }

    /**
     * Shows the home screen in the player's content.
     */
    fun showHome() {
        HomeFragment.show(view.getBinding().clContent.id, view.provideFragmentManager(), this)
        contentShown()
    }

    /**
     * A screen's back: the player shows again.
     */
    override fun layoutSelected() = showPlayer()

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
     * The player is back: its theme, visualisation and particles follow the settings again.
     */
    fun resume() {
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
