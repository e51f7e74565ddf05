/*
 * Drives the floating player bubble under Robolectric. Each test writes three short WAV songs into
 * a temporary folder, serves that folder as the music library and marks the intro finished. It
 * then starts BubbleService and presses its Compose buttons by their position in the list of
 * button nodes. Every press calls the node's semantics click action and then runs the looper for a
 * bounded time, so playback keeps going instead of running the songs to their end. Every service
 * and player activity built along the way is kept in a list, so tearDown can destroy it and drain
 * the main looper before the next test.
 */
package siva.app.music7pro.app

import android.app.Activity
import android.os.Looper
import android.view.WindowManager
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import siva.app.music7pro.app.activities.M7Player
import siva.nimmala.m7pro.service.PlayerService
import unnamed.AppContainer
import unnamed.ComposeRoots
import unnamed.Favorites
import unnamed.PlaybackManager
import unnamed.PlaybackStateManager
import unnamed.PlayerServiceConnection
import unnamed.PlayerSettings
import unnamed.Song
import unnamed.freshPlayback
import unnamed.freshPreferences
import unnamed.idleUntil
import unnamed.serveMusicFolder
import unnamed.writeWav

@RunWith(RobolectricTestRunner::class)
class BubbleServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Searched by the tests for texts and semantics nodes, and closed first in tearDown, before
     * the services and activities are destroyed.
     */
    private val roots = ComposeRoots()
    /**
     * Holds every service controller built here so tearDown can destroy them. The first test also
     * destroys the last one itself, to check that its window goes away.
     */
    private val services = mutableListOf<ServiceController<*>>()
    private val players = mutableListOf<ActivityController<M7Player>>()

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        // Writes M/Alpha.wav, M/Bravo.wav and M/Charlie.wav, with 60, 61 and 62 as the second
        // argument by index. The tests rely on this order: songs[0] is Alpha and songs[1] is
        // Bravo.
        for ((i, name) in listOf("Alpha", "Bravo", "Charlie").withIndex()) writeWav(File(folder.root, "M/$name.wav"), 60 + i)
        serveMusicFolder(folder.root)
        PlayerSettings.prefs().setIntroFinished(true)
    }

    @After
    fun tearDown() {
        roots.close()
        services.forEach { it.destroy() }
        players.forEach { it.destroy() }
        // Runs the work that the destroyed services and activities left queued, so none of it
        // spills into the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lists the views Robolectric records as added through the WindowManager. The bubble's overlay
     * must be the only one, and it must be gone after the service is destroyed.
     */
    private fun windows() = (Shadow.extract(app.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views

    /**
     * Runs the main looper for 400 ms: not more, as the songs play on (ComposeRoots.idle() could run
     * them to their end).
     */
    private fun settle() = repeat(20) {
        // Pending Compose snapshot changes are sent before each 20 ms step, so the recomposition
        // they schedule runs within that same step.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun click(node: SemanticsNode) {
        // Invokes the node's click action directly rather than sending a touch. The !! makes the
        // test fail if the node has no click action.
        node.config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /** The bubble's buttons in their order: minimize, previous, play/pause, next, more, mode, favourite, list, full screen. */
    private fun press(button: Int) = click(roots.nodes().filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }[button])

    /**
     * The controller is added to services before create() runs, so tearDown destroys it even when
     * create fails.
     */
    private fun bubble() = Robolectric.buildService(BubbleService::class.java).also { services += it }.create().get()

    /**
     * Waits through idleUntil until the given song is current and the current player reports
     * playing. The !! fails the wait if there is no player yet.
     */
    private fun playing(song: Song) = idleUntil { AppContainer.currentSong() == song && PlaybackStateManager.currentPlayer()!!.isPlaying }

    @Test
    fun theBubbleShowsTheSongOverOtherAppsAndItsControlsActOnThePlayer() {
        // The player service is created before playback starts, and its controller is kept for
        // teardown.
        services += Robolectric.buildService(PlayerService::class.java).create()
        val songs = AppContainer.allSongs()
        PlaybackStateManager.play(songs[0], songs)
        playing(songs[0])
        val service = bubble()
        settle()
        // single() fails if the bubble added no window or more than one.
        val window = windows().single()
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (window.layoutParams as WindowManager.LayoutParams).type)
        assertTrue("Alpha" in roots.texts())
        press(NEXT)
        playing(songs[1])
        settle()
        assertTrue("Bravo" in roots.texts())
        press(PREVIOUS)
        playing(songs[0])
        // Pausing must reach both the player itself and the service connection's playing state.
        press(PLAY_PAUSE)
        assertFalse(PlaybackStateManager.currentPlayer()!!.isPlaying)
        assertFalse(PlayerServiceConnection.getPlayingState().value)
        // A single press of the mode button is expected to leave the repeat preference at 1.
        press(MODE)
        assertEquals(1, PlayerSettings.prefs().getRepeat())
        press(FAVORITE)
        assertTrue(Favorites.contains(songs[0].id))

        // The list panel loads the library, and a category plays its songs.
        press(LIST)
        assertTrue("Bravo" in roots.texts())
        // Favorites holds only songs[0] after the earlier press, so tapping it queues just that
        // song and closes the list, which hides Bravo.
        click(roots.node("Favorites"))
        playing(songs[0])
        assertEquals(listOf(songs[0]), PlaybackManager.getQueue())
        assertFalse("Bravo" in roots.texts())

        press(FULL_SCREEN)
        // Full screen starts M7Player and stops the bubble service itself. Destroying the service
        // afterwards must remove its overlay window.
        assertEquals(M7Player::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(shadowOf(service).isStoppedBySelf)
        services.last().destroy()
        assertTrue(windows().isEmpty())
    }

    @Test
    fun withoutTheOverlayPermissionItIsAskedAndOnceGrantedTheBubbleStartsAndMinimizes() {
        // Builds the player activity whose overlay permission request is tested; its controller
        // joins players for teardown.
        val player = Robolectric.buildActivity(M7Player::class.java).also { players += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Requests the overlay permission and answers the settings screen with a cancel. What
        // happens next then depends only on ShadowSettings' overlay flag at that moment.
        fun answer() {
            player.requestOverlayPermission()
            shadowOf(player).receiveResult(shadowOf(player).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        }
        answer()
        // Drains every started service, so the later nextStartedService sees only new ones, and
        // checks that the bubble was not started while the permission was missing.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertFalse(BubbleService::class.java.name in started)
        ShadowSettings.setCanDrawOverlays(true)
        answer()
        assertEquals(BubbleService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        val service = bubble()
        settle()
        // Minimize must stop the bubble service from within itself.
        press(MINIMIZE)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * Positions in the bubble's button list. Index 4 (more) is never pressed.
     */
    private companion object {
        const val MINIMIZE = 0
        const val PREVIOUS = 1
        const val PLAY_PAUSE = 2
        const val NEXT = 3
        const val MODE = 5
        const val FAVORITE = 6
        const val LIST = 7
        const val FULL_SCREEN = 8
    }
}
