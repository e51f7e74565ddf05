/*
 * Shows a dialog of a song's details on construction: the title as heading, then artist, album,
 * formatted duration and path one per line, with a single close button.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.FragmentManager
import siva.app.music7pro.R

/**
 * Tells of [song], shown at once: its title, artist, album, length and file.
 */
class SongInfoDialog(context: Context, fragmentManager: FragmentManager, song: Song) {
    init {
        MessageDialog(
            title = song.title,
            text = listOf(song.artist, song.album, song.duration.toTimeString(false), song.path).joinToString("\n"),
            positiveButtonText = context.getString(R.string.close)
        ).show { fragmentManager }
    }
}
