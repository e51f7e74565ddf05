package unnamed

import androidx.annotation.DrawableRes

/**
 * A theme of the player: its name, author and art, the look it gives the player ([themeId]) and,
 * for themes with a player screen of their own, that screen's id.
 */
data class MusicPlayer(
    val id: Int,
    val name: String,
    val description: String,
    val author: String,
    @DrawableRes val gradient: Int,
    val themeId: Int,
    val playerId: String? = null,
    val priority: Int = 0
)
