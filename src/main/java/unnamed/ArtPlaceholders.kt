/*
 * Gathers drawable resource ids under shorter names, so the rest of the app refers to its art
 * through one object. Every value is a plain Int id, which whatever code loads it turns into a
 * drawable.
 */
package unnamed

import siva.app.music7pro.R

/**
 * Drawable ids of the app's art.
 */
object ArtPlaceholders {
    /**
     * defaultIcon is the app icon, while DEFAULT_ICON is the unselected marker that pairs with
     * SELECTED_ICON; the two names differ only in case.
     */
    val defaultIcon = R.drawable.ic_app
    val SELECTED_ICON = R.drawable.ic_selected
    val DEFAULT_ICON = R.drawable.ic_unselected
    /**
     * A pair of icons for the web player's running and stopped states.
     */
    val runningIcon = R.drawable.ic_web_player_running
    val stoppedIcon = R.drawable.ic_web_player_stopped
    /**
     * n1 through q1 hold theme_1 to theme_22 in the order declared. The letters do not follow the
     * numbers, so check the resource before using or swapping one.
     */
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
    /**
     * One icon for each library section, each named after its resource.
     */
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
    /**
     * The floating player's play and pause art. The pairs below give the on and off forms of the
     * mode, favourite and list buttons.
     */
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
    /**
     * gamesIcon and icGames below point at different drawables.
     */
    val gamesIcon = R.drawable.ic_games
    /**
     * Two cover drawables: a default cover and a skin's cover mask.
     */
    val defaultCover = R.drawable.triangles_cover
    val coverArtMask = R.drawable.skin6_cover_mask
    /**
     * firstIcon and secondIcon hold the skin's play and pause art; their names don't say which is
     * which.
     */
    val firstIcon = R.drawable.skin_play
    val secondIcon = R.drawable.skin_pause

    // The dashboard's icons.
    val icSideMenuDefault = R.drawable.dashboard_side_menu_default
    /**
     * The remaining dashboard icons, each named after its resource.
     */
    val icFollow = R.drawable.dashboard_follow
    val icInd = R.drawable.dashboard_ind
    val icOpenGames = R.drawable.dashboard_open_games
    val icWifiPrimary = R.drawable.dashboard_wifi_primary
    val icWifiSecondary = R.drawable.dashboard_wifi_secondary
    val icPlayer = R.drawable.dashboard_player
    val icEqualizer = R.drawable.dashboard_equalizer
    val icDuplicates = R.drawable.dashboard_duplicates
    val icReport = R.drawable.dashboard_report
    val icAbout = R.drawable.dashboard_about
    val icQuit = R.drawable.dashboard_quit
    val icSleep = R.drawable.dashboard_sleep
    val icQueue = R.drawable.dashboard_queue
    val icPlayAt = R.drawable.dashboard_play_at
    val icRestart = R.drawable.dashboard_restart
    val icShare = R.drawable.dashboard_share
    val icOpenEffects = R.drawable.dashboard_open_effects
    val icOpenInvite = R.drawable.dashboard_open_invite
    val icOpenSettings = R.drawable.dashboard_open_settings
    val icRate = R.drawable.dashboard_rate
    val icNight = R.drawable.dashboard_night
    val icDay = R.drawable.dashboard_day
    val icGames = R.drawable.dashboard_games
    val icCoffee = R.drawable.dashboard_coffee
    val icKofi = R.drawable.dashboard_kofi
    val icPayPal = R.drawable.dashboard_pay_pal
    val icInvite = R.drawable.dashboard_invite
    val icSettings = R.drawable.dashboard_settings
    val icHome = R.drawable.dashboard_home
    val icBack = R.drawable.dashboard_back
}
