/*
 * Describes where a playback or screen action starts. ui is the only method to implement, so a
 * lambda can stand for a source; the other methods default to no category and no layout action.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Where a purchase or a screen is started from: the screen whose fragment manager hosts its
 * dialogs.
 */
fun interface PlaybackSource {
    fun ui(): Screen

    /**
     * The library category that the source plays from; none unless it says.
     */
    fun category(): LibraryCategory? = null

    /**
     * Goes back to the player's chosen layout; a source without one does nothing.
     */
    fun layoutSelected() {}

    class Screen(private val activity: FragmentActivity) {
        fun activity(): Activity = activity
        fun container(): FragmentManager = activity.supportFragmentManager
    }
}
