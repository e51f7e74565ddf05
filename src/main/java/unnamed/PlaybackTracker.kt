/*
 * Wires a presenter to the player activity, setting it before starting it; the cast throws unless
 * the activity implements PlayerView.
 */
package unnamed

import android.app.Activity

/**
 * Joins a player screen to the app: it gives the screen its presenter and starts it.
 */
class PlaybackTracker(activity: Activity) {
    init {
        val view = activity as PlayerView
        val presenter = MediaItem(view)
        view.setPresenter(presenter)
        presenter.start()
    }
}
