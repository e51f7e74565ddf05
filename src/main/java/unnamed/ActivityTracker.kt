/*
 * Adds one to the stored open count and records the time of the open in the shared player
 * preferences; the activity argument is never read.
 */
package unnamed

import android.app.Activity

/**
 * Counts the app's opens, which the suggestions are timed by.
 */
object ActivityTracker {

    /**
     * Records an open of [activity]: the open count goes up by one and the time is kept.
     */
    fun track(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        val prefs = PlayerSettings.prefs()
        prefs.setAOPC(prefs.getAOPC() + 1)
        prefs.setLastOpenedTime(System.currentTimeMillis())
    }
}
