/*
 * Passes requests from inner screens to the PlayerView it holds, adding no logic of its own.
 */
package unnamed

import android.app.Activity

/**
 * The player screen as the screens inside it reach it: its activity, leaving it, and the overlay
 * permission that the floating player needs.
 */
class PlayerController(private val view: PlayerView) {

    /**
     * Hands out the provider itself, so callers fetch the activity only when they invoke it.
     */
    fun activityProvider(): () -> Activity = view.activityProvider

    /** Leaves the app: every activity of its task ends. */
    fun finish() = view.closeAllActivities()

    fun requestOverlayPermission() = view.requestOverlayPermission()
}
