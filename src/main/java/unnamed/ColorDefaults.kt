/*
 * Supplies the text colours used by the Compose screens.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import siva.app.music7pro.R

/**
 * Default colours of the Compose texts.
 */
object ColorDefaults {

    /** Screen titles of the onboarding pages, drawn over the dark background. */
    val ONBOARDING_COLORS = Color.White

    /**
     * Read from resources while composing, so it follows the resource configuration, such as night
     * mode.
     */
    @Composable
    fun textColor(): Color = colorResource(R.color.text)
}
