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
    val emptyMusic = R.string.empty_music
    val lastPlayed = R.string.last_played
    val topPlayed = R.string.top_played
    val mostPlayed = R.string.most_played
    val favorites = R.string.favorites
    val loved = R.string.loved
}
