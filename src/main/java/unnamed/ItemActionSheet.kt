/*
 * Shows a two-option sheet as soon as it is constructed. Choosing index 0 reports
 * RequestCodes.LOAD_LIBRARY to callback, and any other index reports LOAD_SONGS. Nothing is kept
 * after init.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentManager

/**
 * The actions on an artist, genre or folder named [title], shown as soon as it is made: its songs
 * to a playlist ([RequestCodes.LOAD_LIBRARY]) or shown ([RequestCodes.LOAD_SONGS]), handed to
 * [callback].
 */
open class ItemActionSheet(activity: Activity, fragmentManager: FragmentManager, title: String, callback: (Int) -> Unit) {
    init {
        val labels = listOf(activity.getString(Strings.selectPlaylistTitle), activity.getString(Strings.showSongs))
        OptionsSheet(title, labels) { callback(if (it == 0) RequestCodes.LOAD_LIBRARY else RequestCodes.LOAD_SONGS) }
            .show(fragmentManager)
    }
}
