/*
 * Opens the games screen against a MockWebServer that records every path asked for and returns
 * whatever answer the test has set. The feed address in the app config points at that server, and
 * tearDown puts the default config back. Loading runs off the main thread, so waitFor polls the
 * screen until the expected text appears. One test reads a good feed and follows a tap to the
 * game's page. The other runs four kinds of failure through the same error text.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class GamesFragmentTest {
    private val server = MockWebServer()
    /**
     * Copy-on-write because the dispatcher adds paths on server threads while the test reads them
     * on its own.
     */
    private val requested = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Swapped by each case; every request except the cover gets it.
     */
    private var answer = MockResponse()
    private val opened = mutableListOf<ActivityController<FragmentActivity>>()
    private lateinit var roots: ComposeRoots

    @Before
    fun setUp() {
        freshPreferences()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requested += request.path!!
                // The cover path gets a body that is no image, so the test only sees the request,
                // not a drawn picture.
                return if (request.path == "/cover.png") MockResponse().setBody("not a picture") else answer
            }
        }
        // The screen adds the language to this address; the first path asserted below shows
        // "&lang=en" after "id=7".
        PlaybackRestoreState.config = AppConfig(gamezopUrl = server.url("/games?id=7").toString())
        roots = ComposeRoots()
    }

    @After
    fun tearDown() {
        roots.close()
        opened.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.shutdown()
        // Puts back the config without a feed so later tests don't reach a closed server.
        PlaybackRestoreState.config = AppConfig()
    }

    /** The games screen opened the way its callers open it; the idle loop runs task by task, as the spinner never ends. */
    private fun open(): ActivityController<FragmentActivity> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup()
        GamesFragment.show(android.R.id.content, controller.get().supportFragmentManager, null)
        return controller
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 500 rounds of 10 ms, about five seconds. On timeout it reports the texts on screen
        // to show where the loading stopped.
        repeat(500) { roots.idle(); if (done()) return; Thread.sleep(10) }
        error("timed out; the screen shows ${roots.texts()}")
    }

    @Test
    fun theListLoadsWithNamesDescriptionsAndCoversAndATapOpensTheGame() {
        // The Spanish tags are a key the model lacks: the kotlinx reader rejects the answer, Gson reads it.
        answer = MockResponse().setBody(
            """{"games":[{"code":"g1","url":"https://games.example/g1","name":{"en":"Space Race"},
            "description":{"en":"Fly past the stars"},"assets":{"cover":"${server.url("/cover.png")}"},
            "tags":{"en":["race"],"es":["carrera"]}}, null]}"""
        )
        val activity = open().get()
        // Waits for the cover request as well, since covers load after the list is shown.
        waitFor { "Space Race" in roots.texts() && "/cover.png" in requested }
        assertTrue("Fly past the stars" in roots.texts())
        assertTrue("Games" in roots.texts())
        assertEquals("/games?id=7&lang=en", requested.first())

        roots.click("Space Race")
        // The tap must start a VIEW intent for the game's own url.
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://games.example/g1", view.dataString)
    }

    @Test
    fun anErrorAnEmptyAnswerNoNetworkAndNoFeedShowTheLoadError() {
        // The cases run in order and their state builds up. The last two run with the server
        // already shut down, and the last also has no feed address.
        val cases = listOf<() -> Unit>(
            { answer = MockResponse().setResponseCode(500).setBody("server error") },
            { answer = MockResponse().setBody("""{"games":[]}""") },
            { server.shutdown() },
            { PlaybackRestoreState.config = AppConfig() }
        )
        for (case in cases) {
            case()
            val controller = open()
            waitFor { "Could not load the games" in roots.texts() }
            controller.destroy()
            // Taken off the list so tearDown does not destroy it again.
            opened -= controller
        }
    }
}
