/*
 * Drives the web player screen against a real ServiceWebPlayer. Opening the screen copies the web
 * page's files into app storage. Start shows a loading dialog and starts the service, which
 * Robolectric only records, so start builds the service from the recorded intent. Once the service
 * runs, the screen shows an address, and the page, stylesheet, song list and audio are fetched
 * from it over real HTTP. The whole library is one WAV of one second under Artist/Album. Every
 * screen and service is tracked and shut down after each test.
 */
package siva.app.music7pro.app.activities

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import java.net.ConnectException
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.R
import siva.nimmala.m7pro.service.ServiceWebPlayer
import unnamed.ArtPlaceholders
import unnamed.LoadingDialog
import unnamed.freshPlayback
import unnamed.freshPreferences
import unnamed.idleUntil
import unnamed.serveMusicFolder
import unnamed.writeWav

@RunWith(RobolectricTestRunner::class)
class WebPlayerTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every screen opened, so that tearDown can take each one through pause, stop
     * and destroy.
     */
    private val screens = mutableListOf<ActivityController<WebPlayer>>()
    /**
     * Services built in start. They are destroyed in tearDown, except the one the stop test
     * destroys and removes itself.
     */
    private val services = mutableListOf<ServiceController<ServiceWebPlayer>>()
    private lateinit var song: File

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        song = writeWav(File(folder.root, "Artist/Album/First.wav"), 1)
        serveMusicFolder(folder.root)
    }

    @After
    fun tearDown() {
        // The main looper is idled after the destroys so that shutdown work runs within this test
        // rather than the next.
        screens.forEach { it.pause().stop().destroy() }
        services.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open() = Robolectric.buildActivity(WebPlayer::class.java).also { screens += it }.setup().get()

    private fun WebPlayer.text(id: Int) = requireViewById<TextView>(id)

    /**
     * Reads the whole body through the JVM's URL stream. A refused connection comes out as
     * ConnectException, which the stop test checks for.
     */
    private fun get(url: String) = URL(url).openStream().use { it.readBytes() }

    /**
     * Taps start, sees the loading dialog and runs the service that the screen started, as Android
     * would; gives the address shown.
     */
    private fun start(screen: WebPlayer): String {
        screen.text(R.id.tvStartStop).performClick()
        // Idling lets the click handler add the loading dialog fragment and record the service
        // start.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag(LoadingDialog.TAG)!!.isAdded)
        val started = shadowOf(screen).nextStartedService
        // The service is built from the recorded intent and given one start command, with flags 0
        // and start id 1.
        services += Robolectric.buildService(ServiceWebPlayer::class.java, started).create().startCommand(0, 1)
        // The address turns visible only once the service is running, and by then the loading
        // dialog must be gone.
        idleUntil { screen.text(R.id.tvWebPlayerAddress).visibility == View.VISIBLE }
        assertNull(screen.supportFragmentManager.findFragmentByTag(LoadingDialog.TAG))
        return screen.text(R.id.tvWebPlayerAddress).text.toString()
    }

    @Test
    fun openingCopiesTheWebFiles() {
        open()
        val copied = File(app.filesDir, "texturesweb").walk().filter { it.isFile }.toList()
        // The copy must give exactly 20 files. One file is compared byte for byte with its asset
        // to show the copy is exact.
        assertEquals(20, copied.size)
        val asset = app.assets.open("texturesweb/js/amplitude.min.js").use { it.readBytes() }
        assertArrayEquals(asset, File(app.filesDir, "texturesweb/js/amplitude.min.js").readBytes())
    }

    @Test
    fun startServesThePageTheSongsAndTheirAudio() {
        val screen = open()
        assertEquals(app.getString(R.string.server_stopped), screen.text(R.id.tvStatus).text.toString())
        val address = start(screen)
        assertEquals(app.getString(R.string.server_running), screen.text(R.id.tvStatus).text.toString())
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.ivShare).visibility)
        val icon = screen.requireViewById<ImageView>(R.id.ivStartStop).drawable
        // The icon is compared by the resource it was created from, which the drawable shadow
        // records.
        assertEquals(ArtPlaceholders.runningIcon, shadowOf(icon).createdFromResId)
        // The address is plain http with a numeric host and port, ending in a slash, so paths are
        // appended to it directly.
        assertTrue(address, address.matches(Regex("http://[0-9.]+:[0-9]+/")))

        assertTrue(String(get(address)).contains("js/amplitude.min.js"))
        assertTrue(String(get(address + "css/app.css")).contains(".amplitude-playing"))
        // The songs path returns a JSON array. Each entry's name is the song title, and its url is
        // a path relative to the address that serves the file's exact bytes.
        val songs = org.json.JSONArray(String(get(address + "songs")))
        assertEquals(1, songs.length())
        assertEquals("First", songs.getJSONObject(0).getString("name"))
        assertArrayEquals(song.readBytes(), get(address + songs.getJSONObject(0).getString("url")))
    }

    @Test
    fun stopStopsTheServerAndHidesTheAddress() {
        // A first screen starts the server. A second screen opened afterwards must show the
        // running state it finds, without starting anything itself.
        val address = start(open())
        val screen = open()
        assertEquals(app.getString(R.string.server_running), screen.text(R.id.tvStatus).text.toString())
        screen.requireViewById<View>(R.id.ivStartStop).performClick()
        val stopped = shadowOf(screen).nextStoppedService
        assertEquals(ServiceWebPlayer::class.java.name, stopped.component!!.className)
        // Stopping is only recorded, so the tracked service is destroyed by hand here. It is
        // removed from the list so that tearDown does not destroy it a second time.
        services.removeAt(0).destroy()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.server_stopped), screen.text(R.id.tvStatus).text.toString())
        assertEquals(View.GONE, screen.text(R.id.tvWebPlayerAddress).visibility)
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.ivShare).visibility)
        assertEquals(app.getString(R.string.start_server), screen.text(R.id.tvStartStop).text.toString())
        // Once the service is destroyed, nothing listens on the old port, so fetching the old
        // address is refused.
        assertTrue(runCatching { get(address) }.exceptionOrNull() is ConnectException)
    }

    @Test
    fun withoutANetworkTheScreenSaysSoAndStartsNothing() {
        // With no active network info, the screen must treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val screen = open()
        screen.requireViewById<View>(R.id.ivStartStop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        // No service started and no loading dialog shown, so the network check comes before both.
        assertNull(shadowOf(screen).nextStartedService)
        assertNull(screen.supportFragmentManager.findFragmentByTag(LoadingDialog.TAG))
    }

    @Test
    fun shareAndAddressTapSendTheUrl() {
        val screen = open()
        val address = start(screen)
        screen.requireViewById<View>(R.id.ivShare).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text is the
        // address.
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals(address, shared.getStringExtra(Intent.EXTRA_TEXT))

        // Tapping the address opens it in a view intent, with the address as its data.
        screen.text(R.id.tvWebPlayerAddress).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(address, opened.dataString)
    }
}
