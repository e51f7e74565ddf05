/*
 * Names the plural resource ids of the library categories. Each is an Int that is passed with the
 * count to a quantity-string lookup, which picks the matching singular or plural form.
 */
package unnamed

import siva.app.music7pro.R

/**
 * Plural ids of the library's count label, one a category; each takes the count.
 */
object Plurals {
    val allSongs = R.plurals.library_all_songs
    val newSongs = R.plurals.library_new_songs
    val artists = R.plurals.library_artists
    val genres = R.plurals.library_genres
    val folders = R.plurals.library_folders
    val albums = R.plurals.library_albums
    val favorites = R.plurals.library_favorites
    val playlists = R.plurals.library_playlists
    val recent = R.plurals.library_recent
}
