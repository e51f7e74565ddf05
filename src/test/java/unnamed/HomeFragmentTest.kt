/*
 * Runs the player's home screen under Robolectric on a temporary music folder with two short WAV
 * songs, Alpha and Bravo. Each test opens the home screen the way the navigator does, then waits
 * until both the Compose texts and the RecyclerView song strips are laid out. Taps, long presses
 * and the buttons must then reach shared playback state that the test reads back. One test covers
 * the player bar, with a real service holding the media player. Layout tests compare a compact
 * window with a wide one through the Config qualifiers. An empty library with an empty queue must
 * give way to the no-media screen.
 */
package unnamed

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.NoMediaFound
import siva.nimmala.m7pro.service.PlayerService

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomeFragmentTest {
    /**
     * Holds the WAV files, created anew for each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val opened = mutableListOf<ActivityController<*>>()
    private val services = mutableListOf<ServiceController<PlayerService>>()
    private lateinit var roots: ComposeRoots
    private lateinit var songs: List<Song>

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        // Alpha is written with 60 and Bravo with 61. Bravo's value matches the 30500 ms half-way
        // seek checked further on.
        listOf("Alpha", "Bravo").forEachIndexed { i, name -> writeWav(File(folder.root, "Band/Album/$name.wav"), 60 + i) }
        serveMusicFolder(folder.root)
        PlayerSettings.prefs().setIntroFinished(true)
        // Taken after the folder is served. The index order (Alpha, then Bravo) is what every
        // later assertion uses.
        songs = AppContainer.allSongs()
        roots = ComposeRoots()
    }

    @After
    fun tearDown() {
        roots.close()
        // Steps each activity through pause and stop before destroy, as a real teardown would.
        opened.forEach { it.pause().stop().destroy() }
        services.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds of 10 ms, since scanning and loading finish off the main thread.
        repeat(300) { roots.idle(); if (done()) return; Thread.sleep(10) }
        error("timed out; the screen shows ${roots.texts()}")
    }

    /** The player, showing its home screen the way the navigator opens it. */
    private fun home(): M7Player {
        val player = Robolectric.buildActivity(M7Player::class.java).also { opened += it }.setup().get()
        AppContainer.openHome(player)
        // Waits for the strips too: the Compose sections can show before the RecyclerViews are
        // attached.
        waitFor { "All songs" in roots.texts() && strips(player).isNotEmpty() }
        return player
    }

    /**
     * Walks the view tree depth-first and returns every RecyclerView in the order found.
     */
    private fun strips(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { strips(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun strips(player: M7Player) = strips(player.getBinding().clContent)

    private fun titles(strip: RecyclerView) =
        (0 until strip.childCount).map { strip.getChildAt(it).requireViewById<TextView>(siva.app.music7pro.R.id.tvTitle).text.toString() }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The AlertDialog keeps its title in appcompat's alertTitle view.
     */
    private fun title(dialog: AlertDialog) = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun homeShowsTheGreetingAQuoteTheSongSectionsAndSuggestionsInThePlayer() {
        val player = home()
        assertTrue(player.supportFragmentManager.findFragmentById(player.getBinding().clContent.id) is HomeFragment)
        val texts = roots.texts()
        assertTrue(MusicUtils.getGreeting() in texts)
        assertTrue(texts.any { it in MusicUtils.musicQuotes })
        for (shown in listOf("Start playing", "Play", "Play all", "Play recently", "Play shuffled", "Suggestions", "Recently added", "All songs")) {
            assertTrue(shown, shown in texts)
        }
        // Lists without songs draw nothing: nothing has been played or queued.
        assertFalse("Recently played" in texts || "Most played" in texts || "Queue" in texts)
        // One strip lists the songs in library order and another in reverse; both must show.
        assertTrue(strips(player).any { titles(it) == listOf("Alpha", "Bravo") })
        assertTrue(strips(player).any { titles(it) == listOf("Bravo", "Alpha") })
    }

    @Test
    fun aSongTapPlaysItsListFromItAndTheMenusRemoveRefreshesTheLists() {
        val player = home()
        val strip = strips(player).first { titles(it) == listOf("Alpha", "Bravo") }
        strip.getChildAt(1).performClick()
        // Tapping Bravo plays it with the whole list as its queue.
        assertEquals(PlaybackItem(songs[1], songs), PlayerServiceConnection.getCurrentItem())

        strip.getChildAt(1).performLongClick()
        roots.idle()
        assertEquals("Bravo", title(latestDialog()))
        // Item 1 of the song's menu removes the song; afterwards no strip may still show Bravo and
        // the library keeps only Alpha.
        latestDialog().listView.performItemClick(null, 1, 0)
        waitFor { strips(player).isNotEmpty() && strips(player).none { "Bravo" in titles(it) } }
        assertEquals(listOf("Alpha"), AppContainer.allSongs().map { it.title })
    }

    @Test
    fun thePlayButtonsPlayTheQueueTheLibraryTheRecentSongsAndAShuffle() {
        // Recording Bravo as played fills the recent list, and the queue is set to Bravo then
        // Alpha before home opens.
        PlaybackManager.scrobbler.onSongChanged(songs[1])
        PlaybackManager.setQueue(listOf(songs[1], songs[0]))
        home()
        fun played(button: String): PlaybackItem {
            // Clears playback first so the wait sees only what this button started.
            PlayerServiceConnection.clearPlayback()
            roots.click(button)
            waitFor { PlayerServiceConnection.getCurrentItem() != null }
            return PlayerServiceConnection.getCurrentItem()!!
        }
        // "Play" plays the queue, "Play all" the library from Alpha, and "Play recently" Bravo
        // alone. The shuffle may start anywhere but must queue both songs.
        assertEquals(PlaybackItem(songs[1], listOf(songs[1], songs[0])), played("Play"))
        assertEquals(PlaybackItem(songs[0], songs), played("Play all"))
        assertEquals(PlaybackItem(songs[1], listOf(songs[1])), played("Play recently"))
        val shuffled = played("Play shuffled")
        assertTrue(shuffled.song in songs)
        assertEquals(songs.toSet(), shuffled.queue.toSet())
    }

    private fun centre(text: String) = roots.node(text).boundsInRoot.center.x

    @Test
    fun aCompactWindowListsTheSections() {
        home()
        // Compact: the sections stack in one column, so their centres match within 1 px.
        assertEquals(centre("Start playing"), centre("All songs"), 1f)
    }

    @Test
    @Config(qualifiers = "w900dp-h2000dp")
    fun aWideWindowLaysTheSectionsOutInAGridWithoutSuggestions() {
        home()
        // Wide: the grid puts these two sections in different columns, and suggestions are left
        // out.
        assertNotEquals(centre("Start playing"), centre("All songs"), 1f)
        assertFalse("Suggestions" in roots.texts())
    }

    @Test
    fun thePlayerBarFollowsPlaybackPausesSeeksAndTellsOfTheSong() {
        // Creating the service gives a media player holder whose state can be checked directly.
        val service = Robolectric.buildService(PlayerService::class.java).also { services += it }.create().get()
        val holder = service.mediaPlayerHolder
        home()
        PlaybackStateManager.play(songs[1], songs)
        waitFor { "Bravo" in roots.texts() && holder.isPlaying && roots.find("Pause").isNotEmpty() }

        roots.click("Pause")
        waitFor { !holder.isPlaying && roots.find("Resume").isNotEmpty() }

        // The seek slider is the only node with SetProgress on this screen.
        val slider = roots.nodes().single { SemanticsActions.SetProgress in it.config }
        roots.act(slider, SemanticsActions.SetProgress) { it(0.5f) }
        // Half of Bravo's 61 seconds is 30500 ms.
        waitFor { holder.getMediaPlayer()!!.currentPosition == 30500 }

        roots.click("Album art")
        assertEquals("Bravo", title(latestDialog()))
    }

    @Test
    fun withoutSongsAndAQueueHomeGivesWayToNoMediaFound() {
        // The library is now empty, but the songs read in setUp can still fill the queue.
        serveMusicFolder(folder.newFolder("empty"))
        fun open(): FragmentActivity {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()
            HomeFragment.show(android.R.id.content, activity.supportFragmentManager, PlaybackSource { PlaybackSource.Screen(activity) })
            roots.idle()
            return activity
        }
        PlaybackManager.setQueue(songs)
        // A non-empty queue alone keeps home open.
        assertFalse(open().isFinishing)
        PlaybackManager.setQueue(emptyList())
        val activity = open()
        assertTrue(activity.isFinishing)
        // With no songs and no queue, the activity finishes and starts NoMediaFound.
        assertEquals(NoMediaFound::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
