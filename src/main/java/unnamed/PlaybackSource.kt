package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Where a purchase is started from: the screen whose fragment manager hosts its dialogs.
 */
fun interface PlaybackSource {
    fun ui(): Screen

    class Screen(private val activity: FragmentActivity) {
        fun activity(): Activity = activity
        fun container(): FragmentManager = activity.supportFragmentManager
    }
}
