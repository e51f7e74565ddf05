package unnamed

import siva.app.music7pro.R

/**
 * Drawables of the player.
 */
object Icons {
    /**
     * The art shown for a song that has none.
     */
    val defaultArt = R.drawable.default_art
}
