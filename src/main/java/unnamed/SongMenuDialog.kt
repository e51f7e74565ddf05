/*
 * Shows a song's details in a dialog whose neutral button toggles the song in the app-wide
 * favourites store.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import androidx.fragment.app.FragmentManager
import siva.app.music7pro.R

/**
 * The menu of a song: its title, artist, album and length, and a button that adds it to the
 * favourites or takes it out. Constructing it shows it.
 */
class SongMenuDialog(context: Context, fragmentManager: FragmentManager, song: Song) {
    init {
        // Read once when the dialog is built, so the button label shows the state at opening, not
        // after a toggle.
        val favorite = AppContainer.favorites().contains(song.id)
        // The duration is in milliseconds; dividing by 1000 gives seconds for formatElapsedTime,
        // so 185000 shows as 03:05.
        MessageDialog(
            title = song.title,
            text = listOf(song.artist, song.album, DateUtils.formatElapsedTime(song.duration / 1000)).joinToString("\n"),
            positiveButtonText = context.getString(R.string.close),
            neutralButtonText = context.getString(if (favorite) R.string.skin_unfavorite else R.string.skin_add_favorite),
            onNeutralButtonClick = { AppContainer.favorites().toggle(song.id) }
        ).show { fragmentManager }
    }
}
