/*
 * Tests the dashboard inside the M7Player activity. It covers the card layout at three window
 * widths, and checks each card's switches and buttons through the intents, services, preferences,
 * toasts and fragments they lead to. setUp builds a one-song library and installs the Compose root
 * hook. dashboard() builds the player, opens the dashboard through the navigator and waits for it.
 * Taps go through semantics actions. waitFor repeatedly settles the looper, forces a layout pass
 * and briefly sleeps until a condition holds. tearDown resets shared connection and config state
 * before closing the roots and destroying every activity built.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import java.io.File
import java.security.Permission
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.app.BubbleService
import siva.app.music7pro.app.activities.About
import siva.app.music7pro.app.activities.ActivityPlayAt
import siva.app.music7pro.app.activities.ActivitySleep
import siva.app.music7pro.app.activities.Donate
import siva.app.music7pro.app.activities.Feedback
import siva.app.music7pro.app.activities.Fluid
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.Rate
import siva.app.music7pro.app.activities.Themes
import siva.app.music7pro.app.activities.WebPlayer
import siva.nimmala.m7pro.service.ServiceWebPlayer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class DashboardTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Made anew in setUp for each test; the hook it installs is cleared in tearDown.
     */
    private lateinit var roots: ComposeRoots
    private lateinit var player: M7Player
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * A getter, so each use reads the shadow of the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        // The library holds this single 60-second song.
        writeWav(File(folder.root, "Band/Album/Alpha.wav"), 60)
        serveMusicFolder(folder.root)
        PlayerSettings.prefs().setIntroFinished(true)
        roots = ComposeRoots()
    }

    @After
    fun tearDown() {
        // State is reset while the looper still runs: a write after the last idle would leave
        // Compose's announcer waiting on a task that the next test's looper no longer has.
        PlayerServiceConnection.setStarted(false)
        PlayerServiceConnection.serverUrl().value = null
        // The games test swaps the config, so a fresh AppConfig is put back.
        PlaybackRestoreState.config = AppConfig()
        roots.close()
        // Each activity goes through pause and stop before destroy, in lifecycle order.
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds with a 10 ms real sleep between them, so work on other threads, such as
        // library reads or the mock games server, can finish between settles.
        repeat(300) { settle(); if (done()) return; Thread.sleep(10) }
        error("timed out; the screen shows ${roots.texts()}")
    }

    /**
     * Runs the main looper, then lays the dashboard out: here no draw pass lays out what changed, so
     * a card's new row would otherwise stay unplaced.
     */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    private fun settle() {
        roots.idle()
        (shown()?.view as? ViewGroup)?.getChildAt(0)?.let { (it as? ViewRootForTest)?.measureAndLayoutForTest() }
        // The forced pass above runs only when the shown fragment's view is a ViewGroup whose
        // first child is a Compose root. This idle runs whatever that pass posted.
        roots.idle()
    }

    /** The player, showing the dashboard the way the navigator opens it. */
    private fun dashboard() {
        player = Robolectric.buildActivity(M7Player::class.java).also { opened += it }.setup().get()
        roots.idle()
        // Services started while the player came up are dropped, so nextStartedService later sees
        // only what a toggle starts.
        app.clearStartedServices()
        MediaItem.current!!.showDashboard()
        // The title must show and the content slot must hold the dashboard fragment.
        waitFor { "Dashboard" in roots.texts() && shown() is DashboardFragment }
    }

    /**
     * The fragment in the player's content container, or null while it is empty.
     */
    private fun shown(): Fragment? = player.supportFragmentManager.findFragmentById(player.getBinding().clContent.id)

    /** Taps the one tap target that shows or is described by [text]. */
    private fun tap(text: String) {
        // Only tap targets count, so the same text shown elsewhere without a click is ignored.
        val targets = roots.find(text).filter { SemanticsActions.OnClick in it.config }
        roots.act(targets.singleOrNull() ?: error("no single target '$text' in ${roots.texts()}"), SemanticsActions.OnClick) { it() }
    }

    /**
     * The first node in pre-order that shows exactly text; content descriptions are not matched.
     */
    private fun textNode(text: String) =
        roots.nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    /** The switch on the line of [label] (the last text that shows it: "Fluid" is also a button). */
    private fun switchOf(label: String): SemanticsNode {
        // The vertical middle of the label's line; the switch whose bounds span it belongs to that
        // row.
        val y = roots.nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }.boundsInRoot.center.y
        // Fails if no switch, or more than one, spans that height.
        return roots.nodes().single {
            SemanticsProperties.ToggleableState in it.config && it.boundsInRoot.top < y && it.boundsInRoot.bottom > y
        }
    }

    private fun toggle(label: String) = roots.act(switchOf(label), SemanticsActions.OnClick) { it() }

    /**
     * Compares the enum name, so only ToggleableState.On counts as on.
     */
    private fun isOn(label: String) = switchOf(label).config[SemanticsProperties.ToggleableState].name == "On"

    /** After [action], the screen in the player is a [T]. */
    private inline fun <reified T : Fragment> opens(action: () -> Unit) {
        action()
        waitFor { shown() is T }
    }

    /** After [action], the activity next started from the player. */
    private fun started(action: () -> Unit): Intent {
        action()
        // nextStartedActivity removes the intent it returns, so each call sees only the starts
        // since the last call.
        return shadowOf(player).nextStartedActivity ?: error("nothing started")
    }

    private fun startedClass(action: () -> Unit) = started(action).component?.className

    private fun viewed(action: () -> Unit) = started(action).also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString

    /** The number of columns that the cards' titles stand in. */
    private fun columns() = listOf("Wi-Fi player", "Floating player", "Effects", "Library", "Modes", "Themes", "Donate", "Invite friends")
        .map { textNode(it).boundsInRoot.left }.distinct().size

    @Test
    fun aNarrowWindowListsTheCardsAboveTheFooter() {
        dashboard()
        assertEquals(1, columns())
        // Without games the games card does not show.
        assertFalse("Games" in roots.texts())
        // Compares bounds in root: the footer's Back starts below where Contact us ends.
        assertTrue(textNode("Back").boundsInRoot.top > textNode("Contact us").boundsInRoot.bottom)
    }

    @Test
    @Config(qualifiers = "w700dp-h3000dp")
    fun aMediumWindowLaysTheCardsOutInTwoColumns() {
        dashboard()
        assertEquals(2, columns())
    }

    @Test
    @Config(qualifiers = "w1000dp-h3000dp")
    fun aWideWindowLaysTheCardsOutInThreeColumns() {
        dashboard()
        assertEquals(3, columns())
    }

    @Test
    fun theDeluxeShelvesReadAfterTheDashboardOpenedReachNoScreen() {
        val crashes = mutableListOf<Throwable>()
        // Errors that reach no handler, on any thread, are collected here instead of ending the
        // run.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> crashes += error }
        AppSettings.instance().selectedTheme = 3
        // The Deluxe skin's all-songs, albums and new-songs shelves come only once the dashboard shows.
        val release = holdLibraryReads(3)
        dashboard()
        release()
        waitFor { shown() is DashboardFragment }
        // A crash from a late read would have landed in this list.
        assertEquals(emptyList<Throwable>(), crashes)
        assertTrue("Dashboard" in roots.texts())
    }

    @Test
    fun theFirstCardFollowsTheChannelAndOpensTheFluidAndTheGames() {
        dashboard()
        // viewed checks for ACTION_VIEW and returns the page it opens.
        assertEquals("https://channel.example/updates", viewed { tap("Follow") })
        assertEquals(Fluid::class.java.name, startedClass { tap("Fluid") })
        // Play games opens a fragment in the player, not an activity.
        opens<GamesFragment> { tap("Play games") }
    }

    @Test
    fun theWebPlayerStartsAndStopsAndOffersItsAddressToTheBrowserAndToShare() {
        dashboard()
        toggle("Wi-Fi player")
        // The first toggle starts the web player service.
        assertEquals(ServiceWebPlayer::class.java.name, app.nextStartedService.component?.className)

        // The server runs: the card shows its address, which the browser opens and a share sends.
        PlayerServiceConnection.serverUrl().value = "http://localhost:8080"
        PlayerServiceConnection.setStarted(true)
        // The address shows only once both the URL and the started flag are set.
        waitFor { "http://localhost:8080" in roots.texts() }
        assertTrue(isOn("Wi-Fi player"))
        val row = textNode("http://localhost:8080").boundsInRoot.center.y
        // The two tap targets on the address's line, in pre-order: the browser button first, then
        // share.
        val (browser, share) = roots.nodes().filter {
            SemanticsActions.OnClick in it.config && it.boundsInRoot.top < row && it.boundsInRoot.bottom > row
        }
        assertEquals("http://localhost:8080", viewed { roots.act(browser, SemanticsActions.OnClick) { it() } })
        // Share wraps its send intent in a chooser; the wrapped intent carries the address as its
        // text.
        val sent = started { roots.act(share, SemanticsActions.OnClick) { it() } }.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("http://localhost:8080", sent.getStringExtra(Intent.EXTRA_TEXT))
        // With the server running, tapping the card's title opens the WebPlayer activity.
        assertEquals(WebPlayer::class.java.name, startedClass { tap("Wi-Fi player") })

        toggle("Wi-Fi player")
        // A second toggle, while started, stops the same service.
        assertEquals(ServiceWebPlayer::class.java.name, app.nextStoppedService.component?.className)

        // Without a network the web player does not start.
        shadowOf(player.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Marked stopped, so the next toggle tries to start the service again.
        PlayerServiceConnection.setStarted(false)
        toggle("Wi-Fi player")
        assertEquals("The web player needs a network", ShadowToast.getTextOfLatestToast())
        // Null because the earlier start was already taken and nothing new started.
        assertNull(app.nextStartedService)
    }

    @Test
    fun theFloatingPlayerAsksForTheOverlayPermissionThenStarts() {
        dashboard()
        toggle("Floating player")
        // Without the permission, the toggle sends the user to the overlay setting and starts no
        // service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).nextStartedActivity.action)
        assertNull(app.nextStartedService)

        ShadowSettings.setCanDrawOverlays(true)
        toggle("Floating player")
        // Once overlays are allowed, the same toggle starts the bubble service.
        assertEquals(BubbleService::class.java.name, app.nextStartedService.component?.className)
    }

    @Test
    fun theEffectsSwitchesPersistAndTellThatThePlayerShowsThem() {
        dashboard()
        // The notice shows only after an effect has changed.
        assertFalse("The change shows on the player" in roots.texts())
        val effects = listOf("Fluid", "Particles", "Visualizations", "Rainbow text")
        effects.forEach { toggle(it) }
        // An extra settle, so that all four switches have redrawn before they are read.
        settle()
        assertTrue(effects.all { isOn(it) })
        val prefs = PlayerSettings.prefs()
        assertTrue(prefs.getProFluid() && prefs.getRainbowText() && prefs.getParticles() && prefs.getPlayerVisualization())
        waitFor { "The change shows on the player" in roots.texts() }

        // The player shows again with the new looks: it is made anew, with the fluid surface (the
        // particles, which never stop moving, go first: the new player is run until it is idle).
        toggle("Particles")
        tap("Watch")
        // The player's controller hands out the new instance once the player is made anew. The
        // wait ends when that instance is not the old player and the navigator's current ui points
        // at it.
        waitFor { opened.last().get() !== player && MediaItem.current?.ui()?.activity() === opened.last().get() }
        player = opened.last().get() as M7Player
        waitFor { shown() is PlayerDefault }
        // The remade player shows the fluid surface that was switched on.
        assertEquals(View.VISIBLE, player.getBinding().clickableSurfaceView.visibility)
        MediaItem.current!!.showDashboard()
        waitFor { shown() is DashboardFragment && "Effects" in roots.texts() }
        opens<FragEffects> { tap("Effects") }
    }

    @Test
    fun theLibraryCardOpensThePlayerItsToolsAndItsPages() {
        dashboard()
        // Equalizer starts the system audio effect panel rather than an app screen.
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, started { tap("Equalizer") }.action)
        assertEquals(Feedback::class.java.name, startedClass { tap("Report") })
        assertEquals(About::class.java.name, startedClass { tap("About") })
        opens<FragDuplicates> { tap("Find duplicates") }
        MediaItem.current!!.showDashboard()
        waitFor { shown() is DashboardFragment && "Player" in roots.texts() }
        opens<PlayerDefault> { tap("Player") }
        MediaItem.current!!.showDashboard()
        waitFor { shown() is DashboardFragment && "Quit" in roots.texts() }
        tap("Quit")
        // Quit finishes the player activity.
        assertTrue(player.isFinishing)
    }

    @Test
    fun theGamesCardShowsOnceTheGamesLoadAndATapOpensTheGame() {
        val server = MockWebServer()
        // Two copies are queued, so a second request for the list gets the same game.
        repeat(2) { server.enqueue(MockResponse().setBody("""{"games":[{"code":"g1","url":"https://games.example/g1","name":{"en":"Space Race"}}]}""")) }
        // Points the games list at the mock server; tearDown puts a fresh AppConfig back.
        PlaybackRestoreState.config = AppConfig(gamezopUrl = server.url("/games").toString())
        try {
            dashboard()
            waitFor { "Space Race" in roots.texts() }
            // The first request asks for the English list.
            assertEquals("/games?lang=en", server.takeRequest().path)
            // A game tile opens its url through a view intent.
            assertEquals("https://games.example/g1", viewed { tap("Space Race") })
            opens<GamesFragment> { tap("Games") }
            // The games screen's back arrow (its one tap target without a text) shows the player.
            waitFor { "Space Race" in roots.texts() }
            val back = roots.nodes().single { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.Text) == null }
            opens<PlayerDefault> { roots.act(back, SemanticsActions.OnClick) { it() } }
        } finally {
            // Shut down even when an assertion fails, so the server does not outlive the test.
            server.shutdown()
        }
    }

    @Test
    fun theToolsCardSetsSleepOpensTheQueuePlaysAtAndSharesSettingsEffectsAndTheApp() {
        dashboard()
        assertEquals(ActivitySleep::class.java.name, startedClass { tap("Sleep") })
        // Play at needs a song to play.
        tap("Play at")
        // With no current song, the tap starts nothing.
        assertNull(shadowOf(player).nextStartedActivity)
        val song = AppContainer.allSongs().single()
        PlaybackManager.setCurrent(song)
        val playAt = started { tap("Play at") }
        assertEquals(ActivityPlayAt::class.java.name, playAt.component?.className)
        // Any extra that holds the song id as a string passes, whatever its key.
        assertTrue(playAt.extras!!.keySet().any { playAt.extras!!.get(it) == song.id.toString() })
        // Share opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, started { tap("Share") }.action)
        // Invite wraps a send intent.
        val invite = started { tap("Invite a friend") }.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, invite.action)
        opens<FragQueue> { tap("Queue") }
        // The dashboard is shown anew before each label is tapped.
        for ((label, screen) in listOf("Open effects" to FragEffects::class.java, "More settings" to FragSettings::class.java)) {
            MediaItem.current!!.showDashboard()
            waitFor { shown() is DashboardFragment && label in roots.texts() }
            tap(label)
            waitFor { screen.isInstance(shown()) }
        }
    }

    @Test
    fun restartStartsThePlayerAfreshAndEndsTheProcess() {
        dashboard()
        // Kept so the original manager is put back afterwards.
        val before = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            assertThrows(SecurityException::class.java) { tap("Restart") }
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(before)
        }
        // The restart intent is started on the application, not on the player.
        val start = app.nextStartedActivity
        assertEquals(ComponentName(player, M7Player::class.java), start.component)
        // The restart intent carries CLEAR_TOP among its flags.
        assertTrue(start.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun theModesSetDayOrNightAndTheAnimatedBackgroundsAreChosenInstead() {
        dashboard()
        val backgrounds = ThemeRepository.createThemes()
        // Background swatches are the clickables that are not switches and have neither a text nor
        // a description.
        val swatches = roots.nodes().filter {
            SemanticsActions.OnClick in it.config && SemanticsProperties.ToggleableState !in it.config &&
                it.config.getOrNull(SemanticsProperties.Text) == null &&
                it.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }
        // One swatch is drawn for each background theme.
        assertEquals(backgrounds.size, swatches.size)
        // The third swatch stores the third background's id.
        roots.act(swatches[2], SemanticsActions.OnClick) { it() }
        assertEquals(backgrounds[2].id, PlayerSettings.prefs().getAnimatedBg())

        tap("Night")
        assertEquals(ThemeMode.Night, AppSettings.instance().getThemeMode())
        // Picking Night also sets the stored background to -1.
        assertEquals(-1, PlayerSettings.prefs().getAnimatedBg())
        tap("Day")
        assertEquals(ThemeMode.Day, AppSettings.instance().getThemeMode())
        tap("Auto")
        assertEquals(ThemeMode.Auto, AppSettings.instance().getThemeMode())
    }

    @Test
    fun aChosenThemeIsMarkedKeptAndGivesThePlayerItsSkin() {
        // Starts with the custom colour flag on, so the test can see choosing a theme turn it off.
        PlayerSettings.prefs().setCustomThemeColor(true)
        dashboard()
        // The theme with this player id; its name is the text to tap.
        val glassio = ThemeRepository.buildItems(player).single { it.playerId == "music_7_pro_player_glassio" }
        tap(glassio.name)
        assertEquals(glassio.id, AppSettings.instance().selectedTheme)
        assertFalse(PlayerSettings.prefs().getCustomThemeColor())
        assertEquals(Themes::class.java.name, startedClass { tap("Themes") })
        // Back from the themes card shows the player in that theme's skin.
        opens<PlayerGlassioFragment> { tap("Back") }
    }

    @Test
    fun coffeeGoesToBillingAndEndsUnpaidWithoutThanksWhileKoFiAndPayPalOpenTheirPages() {
        dashboard()
        // Each of the two donation links opens its page through a view intent.
        assertEquals("https://donate.example/coffee", viewed { tap("Ko-fi") })
        assertEquals("https://pay.example/app", viewed { tap("PayPal") })
        assertEquals(Donate::class.java.name, startedClass { tap("Donate") })

        tap("Coffee")
        // The purchase flow has been reached once this event is logged under the tag Music.
        waitFor { ShadowLog.getLogsForTag("Music").any { it.msg == "donate_coffee" } }
        roots.idle()
        assertNull(player.supportFragmentManager.findFragmentByTag(FullScreenDialogFragment.tag))
        // Neither the thanks dialog nor its text shows, because the purchase ended unpaid.
        assertFalse("Thank you for your support" in roots.texts())

        shadowOf(player.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap("Coffee")
        // Without a network the tap only shows a toast.
        assertEquals("Purchases are not available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun inviteSharesTheAppAndTheContactButtonsOpenTheChannelAndTheGroup() {
        dashboard()
        val invite = started { tap("Invite friends") }
        // Invite friends wraps a send intent in its chooser.
        assertEquals(Intent.ACTION_SEND, invite.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        assertEquals("https://channel.example/updates", viewed { tap("Updates channel") })
        assertEquals("https://group.example/chat", viewed { tap("Contact us") })
    }

    @Test
    fun theFooterOpensSettingsHomeAndRatingAndGoesBackToThePlayer() {
        dashboard()
        // Rate opens its own activity.
        assertEquals(Rate::class.java.name, startedClass { tap("Rate") })
        opens<FragSettings> { tap("Settings") }
        MediaItem.current!!.showDashboard()
        waitFor { shown() is DashboardFragment && "Home" in roots.texts() }
        opens<HomeFragment> { tap("Home") }
        MediaItem.current!!.showDashboard()
        waitFor { shown() is DashboardFragment && "Back" in roots.texts() }
        // Back leaves the dashboard for the player's default screen.
        opens<PlayerDefault> { tap("Back") }
    }
}
