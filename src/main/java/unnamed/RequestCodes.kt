/*
 * Names string resource ids for the screens' titles, messages, library categories and dashboard
 * entries, plus two Int request values. Only the ids are stored, and each text is resolved at use
 * against the current locale. ScreenDashboard reads the dashboard block through stringResource and
 * through the title ids it hands to header and iconText.
 */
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
    /**
     * Points at the same no_internet string as RLangs.no_internet, so changing that text changes
     * both.
     */
    val noNetwork = R.string.no_internet
    val serverRunning = R.string.server_running
    val serverStopped = R.string.server_stopped
    val startServer = R.string.start_server
    val stopServer = R.string.stop_server
    /**
     * These category names are string ids; Plurals holds plural ids with the same names for the
     * count label.
     */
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
    /**
     * LOAD_LIBRARY and LOAD_SONGS are told apart only by value, so a new request needs another
     * distinct number.
     */
    const val LOAD_SONGS = 2
    val emptyMusic = R.string.empty_music
    val lastPlayed = R.string.last_played
    val topPlayed = R.string.top_played
    val mostPlayed = R.string.most_played
    val loved = R.string.loved
    val suggestionsTitle = R.string.home_suggestions
    val gamesTitle = R.string.games_title
    val loadError = R.string.games_load_error

    // The dashboard.
    val menuTitle = R.string.dash_menu_title
    val follow = R.string.dash_follow
    /**
     * ind holds dash_fluid; the dashboard shows it on the fluid-screen entry and on the first
     * effects switch.
     */
    val ind = R.string.dash_fluid
    val openGames = R.string.dash_open_games
    val wifiPlayer = R.string.dash_wifi_player
    val webPlayerUnavailable = R.string.dash_web_player_unavailable
    val floatingPlayer = R.string.dash_floating_player
    val floatingPlayerSwitch = R.string.dash_floating_player_switch
    val effects = R.string.dash_effects
    /**
     * The second to fourth effects switches take their titles from these three ids, in order.
     */
    val effectsSecond = R.string.dash_effects_rainbow
    val effectsThird = R.string.dash_effects_particles
    val effectsFourth = R.string.dash_effects_visualizations
    /**
     * Shown only while the effects state's fifth flag is true, above the watch button.
     */
    val effectsMessage = R.string.dash_effects_message
    val watch = R.string.dash_watch
    val library = R.string.dash_library
    val player = R.string.dash_player
    val equalizer = R.string.dash_equalizer
    val findDuplicates = R.string.dash_find_duplicates
    val report = R.string.dash_report
    val about = R.string.dash_about
    val quit = R.string.dash_quit
    val games = R.string.dash_games
    /**
     * Sleep, queue, playAt and restart label the first row of showItemsTwo, and share to
     * openSettings label its second row.
     */
    val sleep = R.string.dash_sleep
    val queue = R.string.dash_queue
    val playAt = R.string.dash_play_at
    val restart = R.string.dash_restart
    val share = R.string.dash_share
    val openEffects = R.string.dash_open_effects
    val openInvite = R.string.dash_open_invite
    val openSettings = R.string.dash_open_settings
    val modes = R.string.dash_modes
    /**
     * Auto, night and day label the three theme-mode entries, and modeOptions titles the scrolling
     * row below them.
     */
    val modeAuto = R.string.dash_mode_auto
    val modeNight = R.string.dash_mode_night
    val modeDay = R.string.dash_mode_day
    val modeOptions = R.string.dash_mode_options
    val themes = R.string.dash_themes
    val donate = R.string.dash_donate
    val donateCoffee = R.string.dash_donate_coffee
    val donateKofi = R.string.dash_donate_kofi
    val donatePayPal = R.string.dash_donate_paypal
    val purchaseUnavailable = R.string.dash_purchase_unavailable
    val donationThanks = R.string.dash_donation_thanks
    val invite = R.string.dash_invite
    val contactUs = R.string.dash_contact_us
    val contactUsTitle = R.string.dash_contact_channel
    /**
     * Settings, home, rate and back label the footer's four entries from left to right.
     */
    val settings = R.string.dash_settings
    val home = R.string.dash_home
    val rate = R.string.dash_rate
    val back = R.string.dash_back
}
