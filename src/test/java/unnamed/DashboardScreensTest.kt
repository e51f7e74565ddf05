/*
 * Tests the screens reached from the dashboard (queue, settings, duplicates, sleep timer, play-at,
 * about) against a library of generated WAV files in a temporary folder. Fragments are shown
 * inside a running player through its navigator. Activities are started from a plain host activity
 * and then built from the intent that host recorded. Every activity built is added to opened, so
 * that tearDown destroys it, along with any service, after clearing the Compose root hook. Timers
 * are checked by moving the paused main looper's clock forward with idleFor, not by waiting.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.TextLayoutResult
import androidx.fragment.app.Fragment
import java.io.File
import java.time.Duration
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import siva.app.music7pro.app.activities.About
import siva.app.music7pro.app.activities.ActivityPlayAt
import siva.app.music7pro.app.activities.ActivitySleep
import siva.app.music7pro.app.activities.M7Player
import siva.nimmala.m7pro.service.PlayerService

@RunWith(RobolectricTestRunner::class)
class DashboardScreensTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A field initializer runs before setUp and before any activity is built, so every screen's
     * roots are recorded.
     */
    private val compose = ComposeRoots()
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Set only by the sleep test; tearDown destroys it when present.
     */
    private var service: ServiceController<PlayerService>? = null

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        // Set before any player is built in a test.
        PlayerSettings.prefs().setIntroFinished(true)
    }

    @After
    fun tearDown() {
        compose.close()
        opened.forEach { it.destroy() }
        service?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Serves [files] (path to seconds) as the library, and gives its songs by title. */
    private fun library(vararg files: Pair<String, Int>): List<Song> {
        files.forEach { (path, seconds) -> writeWav(File(folder.root, path), seconds) }
        serveMusicFolder(folder.root)
        // Callers destructure this list by position, so the fixture titles sort in the order they
        // are listed.
        return AppContainer.allSongs()
    }

    /** Opens [fragment] through the navigator of a running player. */
    private fun show(fragment: Fragment) {
        opened += Robolectric.buildActivity(M7Player::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // !! fails if no navigator is current once the player has started.
        MediaItem.current!!.openFragment(fragment)
        // Waits until the fragment is resumed, then lets Compose settle.
        idleUntil { fragment.isResumed }
        compose.idle()
    }

    /** Starts a screen the way the dashboard does, through [start] from another activity. */
    private inline fun <reified T : Activity> launch(start: (Activity) -> Unit): T {
        // The host only records the intent that start gives it; nothing is launched from it.
        val host = Robolectric.buildActivity(Activity::class.java).also { opened += it }.setup().get()
        start(host)
        // Building from the recorded intent gives the screen the extras that start put there.
        return Robolectric.buildActivity(T::class.java, shadowOf(host).nextStartedActivity).also { opened += it }
            .setup().get().also { compose.idle() }
    }

    /** The first node after the one showing [text] that has [key]: the control of that row. */
    private fun control(text: String, key: SemanticsPropertyKey<*>) =
        compose.node(text).id.let { id -> compose.nodes().dropWhile { it.id != id }.first { key in it.config } }

    /** Taps [text] and runs only the work that is due now, so that no timer runs early. */
    private fun tap(text: String) {
        // Used instead of compose.click for the timer screens, whose clock must move only through
        // idleFor.
        compose.node(text).config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Moves the looper's clock forward by the given minutes, running each task as it falls due.
     */
    private fun idleFor(minutes: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))

    @Test
    fun theQueueShowsItsSongsAndATapPlaysFromThere() {
        val (alpha, bravo) = library("A/B/Alpha.wav" to 60, "A/B/Bravo.wav" to 60)
        PlaybackManager.setQueue(listOf(alpha, bravo))
        show(FragQueue.newInstance())
        assertTrue(compose.texts().containsAll(listOf("Queue", "Alpha", "Bravo")))
        compose.click("Bravo")
        // The tapped song plays with the whole queue as its list.
        assertEquals(PlaybackItem(bravo, listOf(alpha, bravo)), PlayerServiceConnection.getCurrentItem())

        // The playing song is marked, and the mark follows it.
        fun marked(title: String): Boolean {
            val layout = mutableListOf<TextLayoutResult>()
            compose.act(compose.node(title), SemanticsActions.GetTextLayoutResult) { it(layout) }
            // The mark is a fully opaque text colour; the other song is drawn with a lower alpha.
            return layout.single().layoutInput.style.color.alpha == 1f
        }
        for (song in listOf(alpha, bravo)) {
            PlaybackManager.setCurrent(song)
            // Lets the list recompose before the colours are read.
            compose.idle()
            // For Alpha the expected pair is [true, false], for Bravo [false, true].
            assertEquals(listOf(song == alpha, song == bravo), listOf(marked("Alpha"), marked("Bravo")))
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun eachSettingsRowStoresItsPreferenceByItsType() {
        library("A/B/Alpha.wav" to 60)
        show(FragSettings.newInstance())
        // The first toggleable node after the Full screen label is its switch.
        compose.act(control("Full screen", SemanticsProperties.ToggleableState), SemanticsActions.OnClick) { it() }
        assertTrue(PlayerSettings.prefs().getFullScreen())
        // A progress of 40f is stored as the integer 40.
        compose.act(control("Volume", SemanticsActions.SetProgress), SemanticsActions.SetProgress) { it(40f) }
        assertEquals(40, PlayerSettings.prefs().getLatestVolume())
        // The row's first clickable after its label opens the choices, and Stop is then picked
        // from them.
        compose.act(control("At the end of the list", SemanticsActions.OnClick), SemanticsActions.OnClick) { it() }
        compose.click("Stop")
        assertEquals("1", PlayerSettings.prefs().getOnListEnded())
        // The row then shows the chosen option's text.
        assertTrue("Stop" in compose.texts())
    }

    @Test
    fun duplicatesAreTheSongsOfTheSameTitleArtistAndDuration() {
        // Three Alpha copies by Zed, two at 60 s and one at 30 s, plus Abe's 60 s copy. Only the
        // two 60 s copies by Zed share title, artist and duration.
        library("Zed/Album/Alpha.wav" to 60, "Zed/Live/Alpha.wav" to 60, "Zed/Demo/Alpha.wav" to 30, "Abe/Tapes/Alpha.wav" to 60)
        show(FragDuplicates.newInstance())
        val paths = listOf("Zed/Album", "Zed/Live", "Zed/Demo", "Abe/Tapes").map { File(folder.root, "$it/Alpha.wav").path }
        // The list fills in later, so the roots are idled and read again until the group's heading
        // shows.
        idleUntil { compose.idle(); "Alpha - Zed (01:00)" in compose.texts() }
        // Rows show file paths, and only the Album and Live copies are listed.
        assertEquals(listOf(true, true, false, false), paths.map { it in compose.texts() })
    }

    @Test
    fun theSleepTimerPausesPlaybackAfterTheChosenMinutes() {
        // Fifteen minutes long, so the song is still playing when a 10-minute timer ends.
        val (song) = library("A/B/Long.wav" to 15 * 60)
        // Created, not started; tearDown destroys it.
        service = Robolectric.buildService(PlayerService::class.java).create()
        PlaybackStateManager.play(song, listOf(song))
        val player = PlaybackStateManager.currentPlayer()!!
        // The timer is set only once playback is running.
        idleUntil { player.isPlaying }
        val screen = launch<ActivitySleep> { ActivitySleep.start(it) }
        tap("10 minutes")
        assertTrue(screen.isFinishing)
        // Nine minutes in, the song still plays.
        idleFor(9)
        assertTrue(player.isPlaying)
        // By eleven minutes the 10-minute timer has paused it.
        idleFor(2)
        assertFalse(player.isPlaying)
    }

    @Test
    fun playAtPlaysTheSongWhenTheClockShowsTheChosenTime() {
        val (_, bravo) = library("A/B/Alpha.wav" to 60, "A/B/Bravo.wav" to 60)
        val screen = launch<ActivityPlayAt> { ActivityPlayAt.start(it, bravo.id.toString()) }
        assertTrue("Bravo" in compose.texts())
        // Ten minutes ahead. HOUR_OF_DAY keeps the hour in 24-hour form, and add rolls over into
        // the next hour or day.
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, 10) }
        screen.picker.hour = at.get(Calendar.HOUR_OF_DAY)
        screen.picker.minute = at.get(Calendar.MINUTE)
        tap("Play at this time")
        assertTrue(screen.isFinishing)
        // Seconds are dropped, so the chosen time lies 9 to 10 minutes ahead: nothing plays at
        // eight minutes, and the song plays by eleven.
        idleFor(8)
        assertNull(PlayerServiceConnection.getCurrentItem())
        idleFor(3)
        // Play-at plays the song alone, with an empty list.
        assertEquals(PlaybackItem(bravo, emptyList()), PlayerServiceConnection.getCurrentItem())
    }

    @Test
    fun aboutShowsTheNameAndVersionAndBackCloses() {
        val screen = launch<About> { About.start(it) }
        assertTrue(compose.texts().containsAll(listOf("Music Player", "Version 1.0")))
        // Back goes through the dispatcher, as a system back press would.
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
