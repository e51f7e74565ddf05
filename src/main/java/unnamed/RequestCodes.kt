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
    val suggestionsTitle = R.string.home_suggestions
    val gamesTitle = R.string.games_title
    val loadError = R.string.games_load_error
}
