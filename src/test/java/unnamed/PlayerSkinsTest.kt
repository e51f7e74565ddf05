/*
 * Drives each player skin inside a Robolectric M7Player against a small generated library of three
 * songs. It checks what each skin displays, how its controls move playback, settings and
 * favourites, which library categories its tabs open, and how the theme mode colours it. A Skin
 * value names the expected fragment class, the theme or show function that puts it on screen, and
 * the view ids in which skins differ, so most tests loop over the same list. Every test starts
 * from fresh preferences and a new player service made in setUp. Each open closes the players
 * opened before it, so only one M7Player is alive at a time.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.media.audiofx.AudioEffect
import android.os.Looper
import android.text.format.DateUtils
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.time.Duration
import kotlin.reflect.KClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowLog
import siva.app.music7pro.R
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.Themes
import siva.nimmala.m7pro.service.PlayerService

/**
 * The player's skins, each shown by the navigator inside the player screen: the chosen theme's
 * skin, or (Cards, Circles, Curves, which no theme names) the skin's own `show` into the player's
 * content.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerSkinsTest {
    /**
     * Holds the generated song files; JUnit deletes the folder after each test, so every test
     * writes its library anew.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Describes one skin for the table-driven tests; the defaults fit most skins, so each entry
     * sets only the ids and behaviours in which it differs.
     */
    private class Skin(
        val type: KClass<out BaseFragment<*>>,
        val theme: Int = 1,
        val show: ((Int, FragmentManager, MediaItem?) -> Unit)? = null,
        val next: Int = R.id.ivNext,
        val prev: Int = R.id.ivPrev,
        val progress: Int = R.id.sbProgress,
        /** A text view besides the title and what it shows for the first song. */
        val text: Pair<Int, String>? = null,
        /** Whether a tap on the album art opens the song menu. */
        val art: Boolean = true,
        /** Whether the skin hands its visualisation button to the base, which marks its state. */
        val visualization: Boolean = true,
        /** Taps of the skin's own toggles: the view tapped, the views shown, the views hidden. */
        val swaps: List<Triple<Int, List<Int>, List<Int>>> = emptyList()
    )

    /**
     * Default's ivMore appears twice because the second tap undoes the first; entries run in tap
     * order, and each is checked against the state the previous tap left.
     */
    private val default = Skin(
        PlayerDefault::class, next = R.id.acibNext, prev = R.id.acibPrevious, progress = R.id.circularSeekBar,
        text = R.id.tvArtist to "Band", art = false, swaps = listOf(
            Triple(R.id.ivMore, listOf(R.id.clActions, R.id.cpLibrary), listOf(R.id.carousel)),
            Triple(R.id.ivMore, listOf(R.id.carousel), listOf(R.id.clActions, R.id.cpLibrary)),
            Triple(R.id.ivVolume, listOf(R.id.rlVolume), listOf())
        )
    )
    private val deluxe = Skin(
        PlayerFragment::class, theme = 3, next = R.id.acibNext, prev = R.id.acibPrevious, progress = R.id.sbPlayback,
        text = R.id.tvAlbum to "First", swaps = listOf(
            Triple(R.id.ivMore, listOf(R.id.clActions), listOf()), Triple(R.id.ivVolume, listOf(R.id.rlVolume), listOf())
        )
    )
    /**
     * Glassio is also used alone for the song menu's favourite button, and the panel test picks it
     * by identity to add its category grid.
     */
    private val glassio = Skin(
        PlayerGlassioFragment::class, theme = 9, prev = R.id.ivPrevious, visualization = false, swaps = listOf(
            Triple(R.id.ivMore, listOf(R.id.clSecondOptions), listOf(R.id.clFistOptions)),
            Triple(R.id.ivBack, listOf(R.id.clFistOptions), listOf(R.id.clSecondOptions)),
            Triple(R.id.ivMenu, listOf(R.id.clCategories), listOf(R.id.clAlbumArt)),
            Triple(R.id.ivMenu, listOf(R.id.clAlbumArt), listOf(R.id.clCategories))
        )
    )
    /**
     * Circles' toggle hides these six option buttons on its first tap and shows them again on its
     * second.
     */
    private val options = listOf(R.id.ivTheme, R.id.ivVisualization, R.id.ivRepeat, R.id.ivOptions, R.id.ivInfo, R.id.ivEqualizer)
    /**
     * Skins with a show function are placed by calling it on the player's content container; the
     * others come from their theme number alone, theme 1 giving the default skin.
     */
    private val skins = listOf(
        default, deluxe, glassio,
        Skin(PlayerSmart::class, theme = 7, progress = R.id.circularSeekBar, art = false, swaps = listOf(
            Triple(R.id.ivMore, listOf(R.id.clActions), listOf()), Triple(R.id.ivVolume, listOf(R.id.rlVolume), listOf())
        )),
        Skin(PlayerCardsFragment::class, show = { id, fm, item -> PlayerCardsFragment.show(id, fm, item) },
            text = R.id.tvAlbumArtist to "Band - First", visualization = false, swaps = listOf(
                Triple(R.id.ivMore, listOf(R.id.clSecondOptions), listOf(R.id.clFirstOptions, R.id.rlVolume)),
                Triple(R.id.ivBack, listOf(R.id.clFirstOptions), listOf(R.id.clSecondOptions, R.id.rlVolume)),
                Triple(R.id.ivVolume, listOf(R.id.rlVolume), listOf(R.id.clFirstOptions, R.id.clSecondOptions)),
                Triple(R.id.ivVolBack, listOf(R.id.clFirstOptions), listOf(R.id.clSecondOptions, R.id.rlVolume))
            )),
        Skin(PlayerCirclesFragment::class, show = { id, fm, item -> PlayerCirclesFragment.showPlayer(id, fm, item) },
            swaps = listOf(
                Triple(R.id.ivToggleControls, listOf(), options), Triple(R.id.ivToggleControls, options, listOf()),
                Triple(R.id.ivVolume, listOf(R.id.rlVolume), listOf())
            )),
        Skin(PlayerCurves::class, show = { id, fm, item -> PlayerCurves.show(id, fm, item) },
            text = R.id.tvAlbumArtist to "Band - First", swaps = listOf(Triple(R.id.ivVolume, listOf(R.id.clVolume), listOf())))
    )

    /**
     * Taken in the order AppContainer.allSongs returns; the tests expect Alpha, Bravo and Charlie
     * at indices 0, 1 and 2.
     */
    private lateinit var songs: List<Song>
    /**
     * Every M7Player controller that showSkin builds, so tearDown can destroy them all.
     */
    private val opened = mutableListOf<ActivityController<M7Player>>()
    /**
     * A var because the restart test replaces it; tearDown destroys whichever service is current.
     */
    private lateinit var service: ServiceController<PlayerService>

    @Before
    fun setUp() {
        // Each path reads artist/album/title, and the files last 60, 61 and 62 seconds, as the
        // later assertions on Band, First and 01:00 expect.
        service = startPlayer(folder.root, listOf("Band/First/Alpha", "Band/Second/Bravo", "Crew/Third/Charlie"))
        songs = AppContainer.allSongs()
    }

    /**
     * The players (and the player service) end with the test and the work they left runs, so that
     * nothing of them runs on into the next.
     */
    @After
    fun tearDown() {
        // Players go before the service, and idle then runs the work both leave posted on the main
        // looper.
        closePlayers()
        service.destroy()
        idle()
    }

    private fun closePlayers() = opened.closeAll()

    /**
     * Fails at once if the theme or show function put a different fragment class in the content,
     * rather than later on a missing view id.
     */
    private fun open(skin: Skin): BaseFragment<*> =
        opened.showSkin(skin.theme, skin.show).also { assertEquals(skin.type, it::class) }

    /**
     * The whole library is the queue, so next and previous step through Alpha, Bravo and Charlie.
     */
    private fun play(song: Song) = play(song, songs)

    /**
     * The tint the tests expect on theme-coloured views; an equal filter needs both the same
     * colour and SRC_IN.
     */
    private fun tinted(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

    @Test
    fun eachSkinShowsThePlayingSongAndFollowsIt() {
        // Every iteration opens a fresh player while playback carries over, so each check of the
        // current song follows its own call to play.
        for (skin in skins) {
            val view = open(skin)
            // Before any song plays, the title and the repeat button already take the red theme
            // colour that startPlayer set.
            assertEquals(Color.RED, (view.v(R.id.tvTitle) as TextView).currentTextColor)
            assertEquals(tinted(Color.RED), view.v(R.id.ivRepeat).background.current.colorFilter)
            play(songs[0])
            assertEquals("Alpha", view.text(R.id.tvTitle))
            // Alpha lasts 60 seconds, so its total reads 01:00.
            assertEquals("01:00", view.text(R.id.tvTotalDuration))
            // Only skins with a third text field check it; Cards and Curves join artist and album
            // as "Band - First".
            skin.text?.let { (id, text) -> assertEquals(text, view.text(id)) }
            assertEquals("Pause", view.v(R.id.ivPlayPause).contentDescription)
            // Advances the main looper's clock by three seconds so that the skin's progress
            // updates run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val position = PlaybackStateManager.position().value
            // At least two of the three seconds must have played, which leaves a second of slack.
            assertTrue(position >= 2000)
            // The division truncates to whole seconds: 2,600 ms gives 2, shown as 00:02.
            assertEquals(DateUtils.formatElapsedTime(position / 1000L), view.text(R.id.tvCurrentDuration))
            // The seek bar's progress is in milliseconds, equal to the playback position.
            assertEquals(position, (view.v(skin.progress) as SeekBar).progress)
            play(songs[2])
            // Charlie is the third song and lasts 62 seconds, so the total changes to 01:02.
            assertEquals("Charlie" to "01:02", view.text(R.id.tvTitle) to view.text(R.id.tvTotalDuration))
        }
    }

    @Test
    fun onAFirstStartPlayPlaysTheLibraryFromItsFirstSong() {
        // Nothing has played yet in this fresh state, so play has to choose a song; the test
        // expects the library's first.
        open(default).click(R.id.ivPlayPause)
        idleUntil { playing() }
        assertEquals(songs[0], AppContainer.currentSong())
    }

    @Test
    fun afterARestartTheLastSongShowsAndPlayResumesItWhereItStopped() {
        // Stops the first service and resets playback so that the new service sees only the saved
        // song and position.
        service.destroy()
        freshPlayback()
        PlayerSettings.prefs().setLatestPlayedSong(songs[1])
        // The position is in milliseconds: 20 seconds into Bravo.
        PlayerSettings.prefs().setPlaybackPosition(20_000f)
        service = Robolectric.buildService(PlayerService::class.java).create()
        val view = open(default)
        // The saved song must appear on screen without being played.
        idleUntil { view.text(R.id.tvTitle) == "Bravo" }
        flushPlayerThread()
        // The restart restores the song paused, and only the tap below starts it.
        assertFalse(playing())
        view.click(R.id.ivPlayPause)
        idleUntil { playing() }
        // Playback must resume from the saved 20,000 ms, not from the start.
        assertTrue(PlaybackStateManager.currentPlayer()!!.getMediaPlayer()!!.currentPosition >= 20_000)
    }

    @Test
    fun theControlsDriveThePlayer() {
        for (skin in skins) {
            // The previous iteration left repeat, shuffle, favourite and visualisation on, and the
            // toggle loop below needs each to start off.
            PlayerSettings.prefs().apply { setRepeat(0); setShuffle(0); setPlayerVisualization(false); setFavorites("") }
            val view = open(skin)
            val player = view.requireActivity() as M7Player
            play(songs[0])
            view.click(R.id.ivPlayPause)
            // Pausing stops the player at once, but the button's description changes later, so the
            // test waits for it.
            assertFalse(playing())
            idleUntil { view.v(R.id.ivPlayPause).contentDescription == "Play" }
            view.click(R.id.ivPlayPause)
            idleUntil { playing() }
            // Next and previous move through the library queue that play set: Alpha to Bravo and
            // back.
            view.click(skin.next)
            idleUntil { AppContainer.currentSong() == songs[1] }
            view.click(skin.prev)
            idleUntil { AppContainer.currentSong() == songs[0] }

            val bar = view.v(skin.progress) as SeekBar
            // Calls the listener directly with fromUser true, as a drag to 30 seconds would.
            shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30_000, true)
            idleUntil { PlaybackStateManager.currentPlayer()!!.getMediaPlayer()!!.currentPosition >= 30_000 }
            val volume = view.v(R.id.sbVolume) as SeekBar
            // Volume is stored as a percentage, and the media player gets it converted by
            // percentToVolume, checked on the left channel.
            shadowOf(volume).onSeekBarChangeListener.onProgressChanged(volume, 40, true)
            assertEquals(40, PlayerSettings.prefs().getLatestVolume())
            val media = shadowOf(PlaybackStateManager.currentPlayer()!!.getMediaPlayer())
            assertEquals(MediaPlayerHolder.percentToVolume(40), media.leftVolume)

            // Each button is paired with a check on the setting or view it controls.
            for ((id, on) in listOf(R.id.ivRepeat to { PlayerSettings.prefs().getRepeat() == PlaybackStateCompat.REPEAT_MODE_ONE },
                R.id.ivShuffle to { PlayerSettings.prefs().getShuffle() == PlaybackStateCompat.SHUFFLE_MODE_ALL },
                R.id.ivFavorite to { AppContainer.favorites().contains(songs[0].id) },
                R.id.ivVisualization to { player.getBinding().flVisualization.visibility == View.VISIBLE })) {
                // A skin whose visualization flag is false leaves that button unmarked, so it must
                // stay unselected even once the visualisation shows.
                val marked = id != R.id.ivVisualization || skin.visualization
                // The setting and the mark must both start off, and after one tap both must be on,
                // apart from the unmarked visualisation button.
                assertFalse(on() || view.v(id).isSelected)
                view.click(id)
                assertTrue(on() && view.v(id).isSelected == marked)
            }

            view.click(R.id.ivEqualizer)
            // The equalizer button opens the system audio effect panel for a result, and the theme
            // button opens Themes.
            assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, shadowOf(player).nextStartedActivityForResult.intent.action)
            view.click(R.id.ivTheme)
            assertEquals(Themes::class.java.name, shadowOf(player).nextStartedActivity.component?.className)
            // Options and info both show the playing song's menu with Alpha's artist, album and
            // duration, and dialog closes it after each tap.
            for (id in listOf(R.id.ivOptions, R.id.ivInfo)) {
                view.click(id)
                assertEquals("Band\nFirst\n01:00", view.dialog())
            }
        }
    }

    @Test
    fun theAlbumArtOpensTheSongMenuOfThePlayingSong() {
        // Default and Smart do not open the menu from the album art, so they are left out.
        for (skin in skins.filter { it.art }) {
            val view = open(skin)
            // With no current song, the tap shows no dialog.
            PlaybackManager.setCurrent(null)
            view.click(R.id.ivAlbumArt)
            assertNull(view.dialog())
            play(songs[1])
            view.click(R.id.ivAlbumArt)
            // Bravo is by Band on album Second and lasts 61 seconds.
            assertEquals("Band\nSecond\n01:01", view.dialog())
        }
        // The menu's button adds the song to the favourites, or takes it out.
        val view = open(glassio)
        // Bravo is still current from the loop, because opening a skin leaves playback as it was.
        view.click(R.id.ivAlbumArt)
        // The neutral button toggles the favourite, and the skin's favourite button follows it.
        view.dialog(DialogInterface.BUTTON_NEUTRAL)
        assertTrue(AppContainer.favorites().contains(songs[1].id) && view.v(R.id.ivFavorite).isSelected)
        view.click(R.id.ivAlbumArt)
        view.dialog(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(AppContainer.favorites().contains(songs[1].id) || view.v(R.id.ivFavorite).isSelected)
    }

    @Test
    fun thePanelTabsAndTheCategoriesOpenTheLibrary() {
        for (skin in skins) {
            // All skins share the six panel tabs; only Glassio adds its category grid and a search
            // button that opens All Songs, nineteen more clicks.
            val clicks = libraryTabs + if (skin === glassio) libraryGrid + (R.id.ivSearch to LibraryCategory.ALL_SONGS) else emptyList()
            val categories = clicks.map { (id, _) ->
                // The library takes the skin's place: each click on a skin of its own.
                val view = open(skin)
                // The skin starts out as the source of the current media item.
                assertSame(MediaItem.current, view.currentSource())
                // Clearing the log makes the single call below see only this click's opening, and
                // it fails on none or on two.
                ShadowLog.clear()
                // The panel is expanded first so that the collapse by Cards and Glassio can be
                // seen.
                view.getSlidingPanel()!!.panelState = PanelState.EXPANDED
                view.v(id).performClick()
                if (skin.type in listOf(PlayerCardsFragment::class, PlayerGlassioFragment::class)) {
                    assertEquals(PanelState.COLLAPSED, view.getSlidingPanel()!!.panelState)
                }
                idle()
                // The library lands in the current item's container, in place of the skin.
                assertTrue(MediaItem.current!!.ui().container().fragments.any { it is FragLibrary })
                libraryOpenings().single()
            }
            // Each click must open its own category, in the order listed.
            assertEquals(clicks.map { it.second }, categories)
        }
        // The Default skin's Compose library (shown by "more") opens it too.
        val roots = ComposeRoots()
        val view = open(default)
        // Shows Default's Compose library; the log is cleared after this tap so that only the
        // Folders click counts.
        view.click(R.id.ivMore)
        ShadowLog.clear()
        roots.click("Folders")
        assertEquals(listOf(LibraryCategory.FOLDERS), libraryOpenings())
    }

    @Test
    fun eachSkinsOwnTogglesShowAndHideItsRows() {
        for (skin in skins) {
            val view = open(skin)
            for ((id, shown, hidden) in skin.swaps) {
                view.click(id)
                // Shown ids map to true and hidden ids to false in one list, so a failure reports
                // every row's visibility at once.
                assertEquals(shown.map { true } + hidden.map { false }, (shown + hidden).map { view.v(it).visibility == View.VISIBLE })
            }
            // Curves also has an arrow that collapses the expanded panel.
            if (skin.type == PlayerCurves::class) {
                view.getSlidingPanel()!!.panelState = PanelState.EXPANDED
                view.click(R.id.ivArrow)
                assertEquals(PanelState.COLLAPSED, view.getSlidingPanel()!!.panelState)
            }
        }
    }

    @Test
    fun theThemeModeColoursTheSkins() {
        val cards = skins.first { it.type == PlayerCardsFragment::class }
        val circles = skins.first { it.type == PlayerCirclesFragment::class }
        val curves = skins.first { it.type == PlayerCurves::class }
        fun icon(view: BaseFragment<*>, id: Int) = (view.v(id) as ImageView).colorFilter
        // Cards tint their backgrounds with the theme colour in Auto, black by day and white at
        // night.
        for ((mode, color) in listOf("Auto" to Color.RED, "Day" to Color.BLACK, "Night" to Color.WHITE)) {
            PlayerSettings.prefs().setThemeMode(mode)
            val card = open(cards)
            for (id in listOf(R.id.backgroundView1, R.id.backgroundView2, R.id.backgroundView3)) {
                assertEquals(tinted(color), card.v(id).background.colorFilter)
            }
            val circle = open(circles)
            // Circles' icons are black except at night, when they turn white.
            val icons = if (mode == "Night") Color.WHITE else Color.BLACK
            assertEquals(PorterDuffColorFilter(icons, PorterDuff.Mode.SRC_ATOP), icon(circle, R.id.ivPlayPause))
            // Black plus white minus the icon colour gives the other of the two: with white icons,
            // 0xFF000000 + 0xFFFFFFFF - 0xFFFFFFFF is black, so the day/night icon contrasts with
            // the rest.
            assertEquals(PorterDuffColorFilter(Color.BLACK + Color.WHITE - icons, PorterDuff.Mode.SRC_ATOP), icon(circle, R.id.ivDayNight))
        }
        PlayerSettings.prefs().setThemeMode("Auto")
        var curve = open(curves)
        // In Auto, Curves paints its background with the app's background colour and its accent
        // with the theme red.
        assertEquals(AppSettings.instance().getBackgroundColor(), (curve.v(R.id.backgroundView).background as ColorDrawable).color)
        assertEquals(Color.RED, (curve.v(R.id.accentView).background as ColorDrawable).color)
        PlayerSettings.prefs().setThemeMode("Night")
        curve = open(curves)
        // At night, Curves turns its root black, animates its background and makes its title
        // white.
        assertEquals(Color.BLACK, (curve.requireView().background as ColorDrawable).color)
        assertTrue(curve.v(R.id.backgroundView).background is AnimationDrawable)
        assertEquals(Color.WHITE, (curve.v(R.id.tvTitle) as TextView).currentTextColor)
        // The Default skin's play button sits on an oval of the accent at 40% opacity.
        val play = open(default).v(R.id.ivPlayPause).background as ShapeDrawable
        assertEquals(Color.argb(0.4f, 1f, 0f, 0f), play.paint.color)
    }

    @Test
    fun choosingAnotherThemeShowsItsSkin() {
        // Theme 2 must also show PlayerDefault, which open checks.
        open(Skin(PlayerDefault::class, theme = 2))
        val controller = opened.single()
        fun shown() = controller.get().supportFragmentManager.findFragmentById(R.id.clContent)
        val skin = shown()
        // A pause and resume with the theme unchanged must keep the same skin instance.
        controller.pause().resume()
        idle()
        assertSame(skin, shown())
        // A changed theme takes effect on the next resume and replaces the skin with Glassio.
        AppSettings.instance().selectedTheme = 9
        controller.pause().resume()
        idle()
        assertEquals(PlayerGlassioFragment::class, shown()!!::class)
        assertTrue(controller.get().isContentReady())
    }

    /** The item at [position] of a shelf, as its adapter shows it. */
    private fun BaseFragment<*>.item(id: Int, position: Int): RecyclerView.ViewHolder {
        val list = v(id) as RecyclerView
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
    }

    @Test
    fun theDeluxeShelvesPlayTheirSongsAndAlbumsAndFollowTheFavourites() {
        // The queue becomes Charlie, Bravo, Alpha, the reverse of the library.
        PlaybackManager.setQueue(songs.reversed())
        val view = open(deluxe)
        fun count(id: Int) = (view.v(id) as RecyclerView).adapter?.itemCount
        // Song shelves use SongsAdapter holders and the album shelf uses AlbumPickerDialog
        // holders; any other holder fails the cast.
        fun titles(id: Int) = (0 until count(id)!!).map { view.item(id, it) }.map {
            ((it as? SongsAdapter.Holder)?.title ?: (it as AlbumPickerDialog.Holder).title).text.toString()
        }
        // The shelves fill in asynchronously, so the test waits until all three hold three items.
        idleUntil { listOf(R.id.rvAllSongs, R.id.rvNewSongs, R.id.rvAlbums).all { count(it) == 3 } }
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), titles(R.id.rvAllSongs))
        // New songs run newest first, because startPlayer gives Charlie the latest modification
        // time.
        assertEquals(listOf("Charlie", "Bravo", "Alpha"), titles(R.id.rvNewSongs))
        assertEquals(listOf("First", "Second", "Third"), titles(R.id.rvAlbums))
        assertEquals(listOf("Charlie", "Bravo", "Alpha"), titles(R.id.rvRecent))
        // With no favourites yet, both the favourites shelf and its heading are hidden.
        assertEquals(View.GONE to View.GONE, view.v(R.id.rvFavorites).visibility to view.v(R.id.tvFavorites).visibility)
        AppContainer.favorites().toggle(songs[2].id)
        idleUntil { view.v(R.id.rvFavorites).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE to listOf("Charlie"), view.v(R.id.tvFavorites).visibility to titles(R.id.rvFavorites))

        // Tapping the second song of All Songs plays Bravo and records All Songs as where playback
        // came from.
        view.item(R.id.rvAllSongs, 1).itemView.performClick()
        idleUntil { AppContainer.currentSong() == songs[1] && playing() }
        assertEquals(LibraryCategory.ALL_SONGS, PlayerSettings.prefs().getPlayedFrom())
        // The third album, Third, holds only Charlie, so the queue becomes that single song.
        view.item(R.id.rvAlbums, 2).itemView.performClick()
        idleUntil { AppContainer.currentSong() == songs[2] && playing() }
        assertEquals(listOf(songs[2]), PlaybackManager.getQueue())

        // "More" on a new song: its actions delete it from the device, and it leaves that shelf.
        (view.item(R.id.rvNewSongs, 2) as SongsAdapter.Holder).more.performClick()
        // Lets the actions sheet appear; it is then found as the single OptionsSheet.Host among
        // the skin's child fragments.
        idle()
        val actions = view.childFragmentManager.fragments.filterIsInstance<OptionsSheet.Host>().single().dialog as AlertDialog
        // Item 1 of the actions is expected to delete Alpha, the oldest song, at index 2 of New
        // Songs.
        actions.listView.performItemClick(null, 1, 0)
        idleUntil { count(R.id.rvNewSongs) == 2 }
        assertEquals(listOf("Charlie", "Bravo"), titles(R.id.rvNewSongs))
        // All Songs still counts three while the library itself has lost Alpha.
        assertEquals(3, count(R.id.rvAllSongs))
        assertEquals(listOf("Bravo", "Charlie"), AppContainer.allSongs().map { it.title })
    }
}
