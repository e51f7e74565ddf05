/*
 * Runs the app's launch path in Robolectric. It serves a music folder, optionally sets the games
 * feed, builds the launcher activity and then follows each activity the current one started before
 * finishing. After each step it drains main-looper tasks. At the end it walks the final window's
 * views and Compose semantics trees and prints their texts and descriptions. Compose roots are
 * collected through a global callback, set before any activity is built and cleared at the end.
 */
package siva.app.music7pro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppConfig
import unnamed.PlaybackRestoreState
import unnamed.serveMusicFolder
import unnamed.writeWav

/**
 * The start command (README): starts the app the way Android does, in Robolectric. The
 * Application comes up, then the launcher activity, with the device's music library served from
 * the folder that -Dmusic.folder names (a few generated songs when none is named); each screen the
 * app opens is followed, and what the last one shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    /**
     * Filled as Compose hosts are created; screen matches each view against these roots by
     * identity.
     */
    private val roots = mutableListOf<ViewRootForTest>()

    @Test
    fun start() {
        // Must be set before any activity is built, or the first screen's Compose roots are
        // missed.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        serveMusicFolder(musicFolder())
        // The remote settings' games feed, which a settings server hands the app on a device.
        System.getProperty("games.feed")?.let { PlaybackRestoreState.config = AppConfig(gamezopUrl = it) }
        // The launch intent comes from the package manager, as a home screen would get it. The !!
        // fails the run when no launcher activity is declared.
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        idle()
        // An activity that finishes after starting another is followed. The loop stops at the
        // first activity that stays open or started nothing.
        while (activity.isFinishing) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            idle()
        }
        println("== ${activity.javaClass.simpleName}")
        screen(activity.window.decorView).forEach { println(it) }
        // Cleared so that the static callback does not carry over into later tests.
        ViewRootForTest.onViewCreatedCallback = null
    }

    /**
     * Without -Dmusic.folder, three WAV files are written under Album in a new temp folder, with
     * 90, 91 and 92 passed for Morning, Evening and Night.
     */
    private fun musicFolder(): File = System.getProperty("music.folder")?.let(::File)
        ?: Files.createTempDirectory("music").toFile().also { dir ->
            listOf("Morning", "Evening", "Night").forEachIndexed { i, name -> writeWav(File(dir, "Album/$name.wav"), 90 + i) }
        }

    /**
     * Runs up to 200 main-looper tasks one at a time, so work posted by earlier tasks also gets a
     * turn.
     */
    private fun idle() = repeat(200) { shadowOf(Looper.getMainLooper()).runOneTask() }

    /** Texts and descriptions of the visible views and Compose nodes, in drawing order. */
    private fun screen(view: View): List<String> {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = listOfNotNull(
            (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() },
            view.contentDescription?.toString()?.let { "[$it]" }
        )
        // A view that hosts Compose adds its semantics nodes, matched by identity against the
        // collected roots.
        val compose = roots.filter { it.view === view }.flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { screen(g.getChildAt(it)) } }.orEmpty()
        // Order is the view's own text, then its Compose nodes, then its children depth-first.
        return own + compose + children
    }

    /**
     * A node's text parts are joined with spaces, and its own strings come before its children's.
     */
    private fun nodes(node: SemanticsNode): List<String> = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }?.takeIf { it.isNotBlank() },
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" }
    ) + node.children.flatMap { nodes(it) }
}
