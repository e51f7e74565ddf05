package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Locale
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import siva.app.music7pro.R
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

/** The categories that the screens opened the library at, as the log tells them. */
fun libraryOpenings() = org.robolectric.shadows.ShadowLog.getLogsForTag("Music").map { it.msg }
    .filter { it.startsWith("BaseFragment.openLibrary") }.map { LibraryCategory.valueOf(it.substringAfter(' ')) }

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
 * Opens the player (an M7Player, kept in this list) with the theme [theme] chosen, and returns
 * the screen that its content shows: the theme's skin, or the one that [show] puts there.
 */
fun MutableList<ActivityController<M7Player>>.showSkin(
    theme: Int, show: ((Int, FragmentManager, MediaItem?) -> Unit)? = null
): BaseFragment<*> {
    closeAll()
    AppSettings.instance().selectedTheme = theme
    val player = Robolectric.buildActivity(M7Player::class.java).also { this += it }.setup().get()
    idle()
    show?.invoke(player.getBinding().clContent.id, player.supportFragmentManager, MediaItem.current)
    idle()
    assertTrue(player.isContentReady())
    return player.supportFragmentManager.findFragmentById(R.id.clContent) as BaseFragment<*>
}

/** Ends the players of this list and the work they left. */
fun MutableList<ActivityController<M7Player>>.closeAll() {
    forEach { it.destroy() }
    clear()
    idle()
}

fun BaseFragment<*>.v(id: Int): View = ViewCompat.requireViewById(requireView(), id)
fun BaseFragment<*>.text(id: Int) = (v(id) as TextView).text.toString()
fun BaseFragment<*>.click(id: Int) {
    v(id).performClick()
    idle()
}

fun playing() = PlaybackStateManager.currentPlayer()?.isPlaying == true

/** Plays [song] of [queue] and waits until it plays. */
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
