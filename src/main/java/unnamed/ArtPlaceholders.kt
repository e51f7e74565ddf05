package unnamed

import siva.app.music7pro.R

/**
 * Drawable ids of the app's art.
 */
object ArtPlaceholders {
    val defaultIcon = R.drawable.ic_app
    val SELECTED_ICON = R.drawable.ic_selected
    val DEFAULT_ICON = R.drawable.ic_unselected
    val runningIcon = R.drawable.ic_web_player_running
    val stoppedIcon = R.drawable.ic_web_player_stopped
    val n1 = R.drawable.theme_1
    val r1 = R.drawable.theme_2
    val s1 = R.drawable.theme_3
    val t1 = R.drawable.theme_4
    val w1 = R.drawable.theme_5
    val u1 = R.drawable.theme_6
    val v1 = R.drawable.theme_7
    val x1 = R.drawable.theme_8
    val d1 = R.drawable.theme_9
    val y1 = R.drawable.theme_10
    val e1 = R.drawable.theme_11
    val f1 = R.drawable.theme_12
    val g1 = R.drawable.theme_13
    val h1 = R.drawable.theme_14
    val i1 = R.drawable.theme_15
    val j1 = R.drawable.theme_16
    val k1 = R.drawable.theme_17
    val l1 = R.drawable.theme_18
    val m1 = R.drawable.theme_19
    val o1 = R.drawable.theme_20
    val p1 = R.drawable.theme_21
    val q1 = R.drawable.theme_22
    val allSongs = R.drawable.library_all_songs
    val albums = R.drawable.library_albums
    val artists = R.drawable.library_artists
    val favorites = R.drawable.library_favorites
    val playlists = R.drawable.library_playlists
    val newSongs = R.drawable.library_new_songs
    val genres = R.drawable.library_genres
    val recent = R.drawable.library_recent
    val folders = R.drawable.library_folders

    // The floating player's buttons.
    val minimize = R.drawable.ic_bubble_minimize
    val play = R.drawable.ic_bubble_play
    val pause = R.drawable.ic_bubble_pause
    val previous = R.drawable.ic_bubble_previous
    val next = R.drawable.ic_bubble_next
    val modeOn = R.drawable.ic_bubble_mode_on
    val modeOff = R.drawable.ic_bubble_mode_off
    val favoriteFilled = R.drawable.ic_bubble_favorite_filled
    val favoriteOutline = R.drawable.ic_bubble_favorite_outline
    val listExpanded = R.drawable.ic_bubble_list_expanded
    val listCollapsed = R.drawable.ic_bubble_list_collapsed
    val gamesIcon = R.drawable.ic_games
    val defaultCover = R.drawable.triangles_cover
    val coverArtMask = R.drawable.skin6_cover_mask
    val firstIcon = R.drawable.skin_play
    val secondIcon = R.drawable.skin_pause

    // The dashboard's icons.
    val icSideMenuDefault = R.drawable.ic_dashboard
    val icFollow = R.drawable.ic_dashboard
    val icInd = R.drawable.ic_dashboard
    val icOpenGames = R.drawable.ic_dashboard
    val icWifiPrimary = R.drawable.ic_dashboard
    val icWifiSecondary = R.drawable.ic_dashboard
    val icPlayer = R.drawable.ic_dashboard
    val icEqualizer = R.drawable.ic_dashboard
    val icDuplicates = R.drawable.ic_dashboard
    val icReport = R.drawable.ic_dashboard
    val icAbout = R.drawable.ic_dashboard
    val icQuit = R.drawable.ic_dashboard
    val icSleep = R.drawable.ic_dashboard
    val icQueue = R.drawable.ic_dashboard
    val icPlayAt = R.drawable.ic_dashboard
    val icRestart = R.drawable.ic_dashboard
    val icShare = R.drawable.ic_dashboard
    val icOpenEffects = R.drawable.ic_dashboard
    val icOpenInvite = R.drawable.ic_dashboard
    val icOpenSettings = R.drawable.ic_dashboard
    val icRate = R.drawable.ic_dashboard
    val icNight = R.drawable.ic_dashboard
    val icDay = R.drawable.ic_dashboard
    val icGames = R.drawable.ic_dashboard
    val icCoffee = R.drawable.ic_dashboard
    val icKofi = R.drawable.ic_dashboard
    val icPayPal = R.drawable.ic_dashboard
    val icInvite = R.drawable.ic_dashboard
    val icSettings = R.drawable.ic_dashboard
    val icHome = R.drawable.ic_dashboard
    val icBack = R.drawable.ic_dashboard
}
