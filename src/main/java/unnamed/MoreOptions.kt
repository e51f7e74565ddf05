/*
 * Starts the main player activity from the application context. That context has no activity task,
 * so FLAG_ACTIVITY_NEW_TASK is needed.
 */
package unnamed

import android.content.Intent
import siva.app.music7pro.app.MusicApplication

/**
 * The floating player's more button: opens the player's screen, where the options are.
 */
fun moreOptions() {
    val context = MusicApplication.instance
    context.startActivity(Intent(context, PlayerServiceConnection.getMainPlayerClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
