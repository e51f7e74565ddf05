package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import siva.app.music7pro.R

/**
 * The actions on a song of a list: its title and artist, and a button that deletes it from the
 * device, after which [onRemove] runs. [source] is the navigator of the screen that shows the list.
 * Constructing it shows it.
 */
class SongActionSheet(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    song: Song,
    @Suppress("UNUSED_PARAMETER") source: MediaItem?,
    onRemove: () -> Unit
) {
    init {
        MessageDialog(
            title = song.title,
            text = song.artist,
            positiveButtonText = activity.getString(R.string.skin_delete),
            negativeButtonText = activity.getString(R.string.cancel),
            onPositiveButtonClick = { MusicUtils.deleteSongsWithCallback(activity, listOf(song), null, onRemove) }
        ).show { fragmentManager }
    }
}
