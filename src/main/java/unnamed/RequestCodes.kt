package unnamed

import siva.app.music7pro.R

/**
 * String ids of the screens' titles and messages.
 */
object RequestCodes {
    val feedbackTitle = R.string.feedback_title
    val feedbackSubject = R.string.feedback_subject
    val sdCardAccessTitle = R.string.sd_card_access_title
    val actionLabel = R.string.action_label
    val appName = R.string.app_name
    val CANT_PICK_FILE = R.string.cant_pick_file
    val introTitle = R.string.intro_title
    val selectLanguage = R.string.select_language
    val webPlayer = R.string.web_player
    val noNetwork = R.string.no_internet
    val serverRunning = R.string.server_running
    val serverStopped = R.string.server_stopped
    val startServer = R.string.start_server
    val stopServer = R.string.stop_server
    val allSongs = R.string.library_all_songs
    val albums = R.string.library_albums
    val artists = R.string.library_artists
    val favorites = R.string.library_favorites
    val playlists = R.string.library_playlists
    val newSongs = R.string.library_new_songs
    val genres = R.string.library_genres
    val recent = R.string.library_recent
    val folders = R.string.library_folders
    val EMPTY_LIBRARY = R.string.library_no_playlists

    /** What a library item's sheet asks for: to add its songs to a playlist, or to show them. */
    const val LOAD_LIBRARY = 1
    const val LOAD_SONGS = 2
    val emptyMusic = R.string.empty_music
    val lastPlayed = R.string.last_played
    val topPlayed = R.string.top_played
    val mostPlayed = R.string.most_played
    val loved = R.string.loved
    val suggestionsTitle = R.string.home_suggestions
    val gamesTitle = R.string.games_title
    val loadError = R.string.games_load_error
}
