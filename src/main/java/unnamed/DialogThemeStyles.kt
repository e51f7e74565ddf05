/*
 * Exposes the full-screen dialog style's resource id for dialogs to apply.
 */
package unnamed

import siva.app.music7pro.R

/**
 * Style ids of the app's dialogs.
 */
object DialogThemeStyles {
    val theme = R.style.FullScreenDialog
}
