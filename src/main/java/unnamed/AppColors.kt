/*
 * Converts ColorOverlay's current int colour into a Compose Color again on every call.
 */
package unnamed

import androidx.compose.ui.graphics.Color

/**
 * The accent colour of the Compose components: the live accent of [ColorOverlay], so that
 * composables that read it follow the player's theme.
 */
object AppColors {
    fun accentColor(): Color = Color(ColorOverlay.current().intValue)
}
