/*
 * Shared helpers for the Robolectric tests: they build a fresh player over a generated library,
 * open skins inside M7Player, wait on the main looper for work finished on other threads, and read
 * views, dialogs and the log. Most helpers idle the main looper after acting, so a test sees the
 * effect of a click or a playback change as soon as the call returns. startPlayer must come first
 * in a test because it clears the preferences and playback that earlier tests left. showSkin and
 * closeAll keep at most one player open.
 */
package unnamed

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.io.File
import java.util.Locale
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import siva.app.music7pro.R
import siva.app.music7pro.app.activities.M7Player
import siva.nimmala.m7pro.service.PlayerService

/**
 * Runs the main looper until [done] holds, for work that comes back from another thread.
 */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    // The deadline is wall-clock time, because the awaited work runs on real threads that the
    // looper's fake clock does not drive.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idles before every check, so work that is already posted counts before any sleep.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Throws IllegalStateException once the deadline passes without done holding.
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short sleep gives the other threads time to post their results.
        Thread.sleep(10)
    }
}

/**
 * A player for the skins' tests: the songs at [paths] below [folder] (WAV files, each a second
 * longer and written later than the one before) served as the device's library, the intro done,
 * red as the theme colour. Returns the player service, created.
 */
fun startPlayer(folder: File, paths: List<String>): ServiceController<PlayerService> {
    // Preferences and playback are reset before any setting is written, so nothing from the
    // previous test survives.
    freshPreferences()
    freshPlayback()
    for ((i, path) in paths.withIndex()) {
        // Lengths run 60, 61 and 62 seconds, and the modification times 1,000,000, 2,000,000 and
        // 3,000,000 ms, so the last path is the newest.
        writeWav(File(folder, "$path.wav"), 60 + i).setLastModified(1_000_000L * (i + 1))
    }
    serveMusicFolder(folder)
    PlayerSettings.prefs().setIntroFinished(true)
    PlayerSettings.prefs().setThemeColor(Color.RED)
    return Robolectric.buildService(PlayerService::class.java).create()
}

/** The library tabs of the skins' panels, icons and labels, and the category each opens. */
val libraryTabs = listOf(
    R.id.ivTypeQueue to LibraryCategory.QUEUE, R.id.tvTypeQueue to LibraryCategory.QUEUE,
    R.id.ivTypeAlbum to LibraryCategory.ALBUMS, R.id.tvTypeAlbum to LibraryCategory.ALBUMS,
    R.id.ivTypeArtist to LibraryCategory.ARTISTS, R.id.tvTypeArtist to LibraryCategory.ARTISTS
)

/** The category grid of the skins that have one, icons and labels, and the category each opens. */
val libraryGrid = listOf(
    LibraryCategory.ALL_SONGS to listOf(R.id.ivAllSongs, R.id.tvAllSongs), LibraryCategory.ALBUMS to listOf(R.id.ivAlbums, R.id.tvAlbums),
    LibraryCategory.ARTISTS to listOf(R.id.ivArtists, R.id.tvArtists), LibraryCategory.FAVORITES to listOf(R.id.ivFavourites, R.id.tvFavorites),
    LibraryCategory.PLAYLISTS to listOf(R.id.ivPlaylists, R.id.tvPlaylists), LibraryCategory.NEW_SONGS to listOf(R.id.ivNewSongs, R.id.tvNewSongs),
    LibraryCategory.GENRES to listOf(R.id.ivGenres, R.id.tvGenres), LibraryCategory.RECENT to listOf(R.id.ivRecent, R.id.tvRecent),
    LibraryCategory.FOLDERS to listOf(R.id.ivFolders, R.id.tvFolders)
).flatMap { (category, ids) -> ids.map { it to category } }

/** The categories that the screens opened the library at, as the log tells them. */
fun libraryOpenings() = org.robolectric.shadows.ShadowLog.getLogsForTag("Music").map { it.msg }
    .filter { it.startsWith("BaseFragment.openLibrary") }.map { LibraryCategory.valueOf(it.substringAfter(' ')) }

/**
 * Forgets the settings singleton, which would otherwise keep the previous test's preferences, and
 * the language that a previous test applied to the whole process.
 */
fun freshPreferences() {
    // Clears the static instance field by reflection so that the next access builds the settings
    // afresh.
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
    // Earlier players are destroyed first, so the list holds only the one built here.
    closeAll()
    // The theme is set before the activity is built, so its setup already sees it.
    AppSettings.instance().selectedTheme = theme
    val player = Robolectric.buildActivity(M7Player::class.java).also { this += it }.setup().get()
    idle()
    // Runs only after the first idle, once the player's own content is in place, and passes the
    // current media item to the skin.
    show?.invoke(player.getBinding().clContent.id, player.supportFragmentManager, MediaItem.current)
    idle()
    assertTrue(player.isContentReady())
    // The cast fails if the content holds no BaseFragment.
    return player.supportFragmentManager.findFragmentById(R.id.clContent) as BaseFragment<*>
}

/** Ends the players of this list and the work they left. */
fun MutableList<ActivityController<M7Player>>.closeAll() {
    forEach { it.destroy() }
    clear()
    idle()
}

/**
 * Throws if the id is not found in the fragment's view.
 */
fun BaseFragment<*>.v(id: Int): View = ViewCompat.requireViewById(requireView(), id)
fun BaseFragment<*>.text(id: Int) = (v(id) as TextView).text.toString()
fun BaseFragment<*>.click(id: Int) {
    v(id).performClick()
    // Idles so the effects of the click are visible when this returns.
    idle()
}

/**
 * False when no player exists yet.
 */
fun playing() = PlaybackStateManager.currentPlayer()?.isPlaying == true

/** Plays [song] of [queue] and waits until it plays. */
fun play(song: Song, queue: List<Song>) {
    val before = PlaybackStateManager.currentPlayer()?.getMediaPlayer()
    PlaybackStateManager.play(song, queue)
    // Waits for a new MediaPlayer and not just for playing, since the previous song's player may
    // still report that it plays.
    idleUntil { PlaybackStateManager.currentPlayer()?.getMediaPlayer() !== before && playing() }
}

/** The text of the dialog that the skin shows (the song menu, the song's actions), closed after. */
fun BaseFragment<*>.dialog(button: Int? = null): String? {
    idle()
    // Returns null when the skin shows no message dialog.
    val host = childFragmentManager.findFragmentByTag(MessageDialog.TAG) as? DialogFragment ?: return null
    val dialog = host.dialog as AlertDialog
    val text = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    // The given button is pressed; with none, the dialog is dismissed at once so that the next
    // call does not find it.
    if (button != null) dialog.getButton(button).performClick() else host.dismissNow()
    idle()
    return text
}
