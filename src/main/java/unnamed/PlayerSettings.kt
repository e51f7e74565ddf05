/*
 * Reaches the player's preferences through the application instance, so callers need no context of
 * their own.
 */
package unnamed

import siva.app.music7pro.app.MusicApplication

/**
 * Where the player's settings are read and written: the [AppPreferences] of the application
 * context.
 */
object PlayerSettings {

    fun prefs(): AppPreferences = AppPreferences.obtain(MusicApplication.instance)
}
