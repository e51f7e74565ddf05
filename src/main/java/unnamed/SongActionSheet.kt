/*
 * Shows a two-option sheet for one song as soon as it is constructed: the first option opens a
 * second sheet of the stored playlists, and any other deletes the song through MusicUtils and then
 * runs the callback. Choosing a playlist adds a link between its id and the song's id unless one
 * already exists.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * The actions on a [song], shown as soon as it is made: add it to a playlist (skipped when it is
 * there already), or remove it: it is deleted from the device, then [callback] takes it out of the
 * list that shows it. [window] is the navigator of the screen that shows the list.
 */
class SongActionSheet(
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val song: Song,
    @Suppress("UNUSED_PARAMETER") window: PlaybackSource?,
    private val callback: () -> Unit
) {
    init {
        val labels = listOf(activity.getString(Strings.selectPlaylistTitle), activity.getString(Strings.removeFromList))
        OptionsSheet(song.title, labels) {
            // Index 0 is the first label, the playlist choice; index 1 is removal.
            if (it == 0) choosePlaylist()
            else MusicUtils.deleteSongsWithCallback(activity as FragmentActivity, listOf(song), null, callback)
        }.show(fragmentManager)
    }

    private fun choosePlaylist() {
        val store = AppContainer.playlistStore()
        val playlists = store.tracks
        // With no playlists there is nothing to pick, so a toast shows instead of an empty sheet.
        if (playlists.isEmpty()) return ToastUtils.show(activity, RequestCodes.EMPTY_LIBRARY)
        OptionsSheet(activity.getString(Strings.selectPlaylistTitle), playlists.map { it.name }) {
            val playlist = playlists[it]
            if (!store.contains(playlist.id, song.id)) store.add(PlaylistSong(playlist.id, song.id))
        }.show(fragmentManager)
    }
}
