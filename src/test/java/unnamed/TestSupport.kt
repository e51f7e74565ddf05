package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import java.util.Locale
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import siva.app.music7pro.app.activities.M7Player

/**
 * Runs the main looper until [done] holds, for work that comes back from another thread.
 */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Forgets the settings singleton, which would otherwise keep the previous test's preferences, and
 * the language that a previous test applied to the whole process.
 */
fun freshPreferences() {
    AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    Locale.setDefault(Locale.US)
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Starts the player (M7Player) with the theme [theme] chosen, after closing the players in [opened],
 * to which it is added.
 */
fun openPlayer(theme: Int, opened: MutableList<ActivityController<M7Player>>): M7Player {
    opened.forEach { it.destroy() }
    opened.clear()
    idle()
    AppSettings.instance().selectedTheme = theme
    val player = Robolectric.buildActivity(M7Player::class.java).also { opened += it }.setup().get()
    idle()
    return player
}

fun BaseFragment<*>.v(id: Int): View = ViewCompat.requireViewById(requireView(), id)
fun BaseFragment<*>.text(id: Int) = (v(id) as TextView).text.toString()
fun BaseFragment<*>.click(id: Int) {
    v(id).performClick()
    idle()
}

fun playing() = PlaybackStateManager.currentPlayer()?.isPlaying == true

/** Plays [song] from [queue] and waits until it plays. */
fun play(song: Song, queue: List<Song>) {
    val before = PlaybackStateManager.currentPlayer()?.getMediaPlayer()
    PlaybackStateManager.play(song, queue)
    idleUntil { PlaybackStateManager.currentPlayer()?.getMediaPlayer() !== before && playing() }
}

/** The text of the dialog that the skin shows (the song menu, the song's actions), closed after. */
fun BaseFragment<*>.dialog(button: Int? = null): String? {
    idle()
    val host = childFragmentManager.findFragmentByTag(MessageDialog.TAG) as? DialogFragment ?: return null
    val dialog = host.dialog as AlertDialog
    val text = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    if (button != null) dialog.getButton(button).performClick() else host.dismissNow()
    idle()
    return text
}

/** The categories that the screens opened the library at, as the log tells them. */
fun libraryOpenings() = ShadowLog.getLogsForTag("Music").map { it.msg }.filter { it.startsWith("BaseFragment.openLibrary") }
    .map { LibraryCategory.valueOf(it.substringAfter(' ')) }
