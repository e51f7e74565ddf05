/*
 * Keeps the theme's primary colour resource id in one place.
 */
package unnamed

import siva.app.music7pro.R

/**
 * Colour ids of the theme.
 */
object ThemeColorIds {
    val primary = R.color.theme_primary
}
