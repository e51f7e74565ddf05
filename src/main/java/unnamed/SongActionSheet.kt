package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import siva.app.music7pro.R

/**
 * The actions on [song], shown at once: Remove deletes it from the device and then runs
 * [onRemove].
 */
class SongActionSheet(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    song: Song,
    @Suppress("UNUSED_PARAMETER") source: PlaybackSource?,
    onRemove: () -> Unit
) {
    init {
        MessageDialog(
            title = song.title,
            text = song.artist,
            positiveButtonText = activity.getString(R.string.remove),
            negativeButtonText = activity.getString(R.string.cancel),
            onPositiveButtonClick = { MusicUtils.deleteSongsWithCallback(activity, listOf(song), null, onRemove) }
        ).show { fragmentManager }
    }
}
