/*
 * Walks through the first launch. With the intro unfinished, the player finishes itself and starts
 * IntroductionScreens, where the test picks a language, picks a theme and completes the intro.
 * follow copies what Android does: it takes the last started intent, destroys the activity that
 * started it and builds the new screen from that intent. Controllers are kept in opened, so
 * tearDown can destroy whatever is still alive after closing the Compose roots.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import siva.app.music7pro.R
import unnamed.AppSettings
import unnamed.ComposeRoots
import unnamed.PlayerSettings
import unnamed.ThemeRepository
import unnamed.freshPlayback
import unnamed.freshPreferences
import unnamed.serveMusicFolder
import unnamed.writeWav

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val compose = ComposeRoots()

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        // One song is served so that the player has media once the intro ends.
        serveMusicFolder(writeWav(File(folder.root, "Song.wav"), 60).parentFile!!)
    }

    @After
    fun tearDown() {
        compose.close()
        opened.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Settles Compose and the looper through ComposeRoots after each new screen.
     */
    private fun idle() = compose.idle()

    private val opened = mutableListOf<ActivityController<*>>()

    /** Opens the screen that [from] started, the way Android would, and ends [from]. */
    private fun <T : Activity> follow(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        // The starting activity is destroyed and removed from opened, so tearDown does not destroy
        // it a second time.
        opened.filter { it.get() === from }.forEach { it.destroy(); opened -= it }
        return Robolectric.buildActivity(screen, intent).also { opened += it }.setup().get().also { idle() }
    }

    @Test
    fun theFirstStartGoesThroughTheIntroToThePlayer() {
        val player = Robolectric.buildActivity(M7Player::class.java).also { opened += it }.setup().get()
        assertTrue(player.isFinishing)
        val intro = follow(player, IntroductionScreens::class.java)

        // Opens the language list from the current choice and picks German, which stores de and
        // restarts the intro screen.
        compose.click("English - English")
        compose.click("Deutsch - German")
        assertEquals("de", PlayerSettings.prefs().getAppLanguage())
        assertTrue(intro.isFinishing)
        val german = follow(intro, IntroductionScreens::class.java)
        // The restarted screen's configuration uses the saved language.
        assertEquals("de", german.resources.configuration.locales[0].language)

        compose.click("Next")
        val grid = german.window.decorView.findViewById<RecyclerView>(R.id.rvThemes)
        // Measures and lays out the grid by hand so that view holders exist; a height of 4000
        // leaves room for position 2.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        assertEquals(ThemeRepository.buildItems(german).size, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.ivImage).performClick()
        // Clicking the third item's image makes that item's id the selected theme.
        assertEquals(ThemeRepository.buildItems(german)[2].id, AppSettings.instance().selectedTheme)

        compose.click("Next")
        compose.click("Get started")
        assertTrue(PlayerSettings.prefs().getIntroFinished())
        val started = follow(german, M7Player::class.java)
        assertFalse(started.isFinishing)
        // The player opened after the intro stays open and has its content ready.
        assertTrue(started.isContentReady())
    }
}
