/*
 * Gathers the library's string and array resource ids under short names, so the sheets refer to
 * them in one place.
 */
package unnamed

import siva.app.music7pro.R

/**
 * String ids of the library's sheets and messages.
 */
object Strings {
    val selectPlaylistTitle = R.string.library_select_playlist
    val addedToPlaylistCount = R.string.library_added_to_playlist
    val removeFromList = R.string.library_remove
    val showSongs = R.string.library_show_songs
    val newPlaylist = R.string.library_new_playlist
    val playlistName = R.string.library_playlist_name
    val playlistMade = R.string.library_playlist_made
    val sortBy = R.string.library_sort_by
    val nameAscending = R.string.library_a_z
    val nameDescending = R.string.library_z_a
    /**
     * An array resource, not a string: SongPicker reads it with getStringArray, one label per sort
     * type in entry order.
     */
    val songSorts = R.array.library_song_sorts
}
