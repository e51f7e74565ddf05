/*
 * Maps each home screen song section to the string resource of its title, so callers name a
 * section by its role rather than by its resource.
 */
package unnamed

import siva.app.music7pro.R

/**
 * The titles of the home screen's song sections.
 */
object IconRes {
    val leadSection = R.string.home_recent
    val primarySection = R.string.home_most_played
    val secondarySection = R.string.home_new
    val tertiarySection = R.string.home_all
    val quaternarySection = R.string.home_queue
    val extraSection = R.string.home_not_played
}
