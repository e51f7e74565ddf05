/*
 * Robolectric tests that open each of four player skins, PlayerFragment2 to PlayerFragment5,
 * through showSkin with a theme number. They check that the skin shows and follows the playing
 * song, that its buttons drive playback, settings and dialogs, that its panel tabs and category
 * views open the library, and that its own toggles show and hide views. setUp starts the player
 * service on four songs in a temporary folder. Each test adds its activities to opened, and
 * tearDown closes them before it destroys the service. The slide panel moves only while it is
 * drawn, so settle steps the clock and the scroller by hand before a panel state is read.
 */
package unnamed

import android.graphics.Color
import android.media.audiofx.AudioEffect
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.SeekBar
import coil.request.ErrorResult
import coil.result
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.time.Duration
import kotlin.reflect.KClass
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import siva.app.music7pro.R
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.Themes
import siva.nimmala.m7pro.service.PlayerService

/**
 * The player's skins of part 2 (PlayerFragment2, 3, 4 and 5), each shown by the navigator inside the
 * player screen as the skin of the theme chosen (Frantic, Retro, Circuit Board, Simple).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerSkins2Test {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Five characters plus 35 times "la" make 75 characters, well past the 60 at which
     * PlayerFragment4 cuts a title.
     */
    private val long = "Zulu " + "la".repeat(35)
    private lateinit var songs: List<Song>
    /**
     * Every player activity a test opens, so that tearDown can close them all.
     */
    private val opened = mutableListOf<ActivityController<M7Player>>()
    private lateinit var service: ServiceController<PlayerService>

    @Before
    fun setUp() {
        // Each song is given as artist/album/title, as the shown titles, albums and dialogs bear
        // out; the fourth has the long title.
        service = startPlayer(folder.root, listOf("Band/First/Alpha", "Band/Second/Bravo", "Crew/Third/Charlie", "Crew/Third/$long"))
        songs = AppContainer.allSongs()
    }

    @After
    fun tearDown() {
        opened.closeAll()
        // Activities close before the service is destroyed, and a last idle runs the work either
        // of them posted.
        service.destroy()
        idle()
    }

    /**
     * Opens the skin of the given theme and fails unless the fragment shown is exactly that class,
     * which backs the unchecked cast below.
     */
    private fun <F : BaseFragment<*>> open(theme: Int, type: KClass<F>): F {
        val shown = opened.showSkin(theme)
        assertEquals(type, shown::class)
        @Suppress("UNCHECKED_CAST")
        return shown as F
    }

    /**
     * As open asserts, themes 4, 6, 11 and 5 show PlayerFragment2, 3, 4 and 5.
     */
    private fun f2() = open(4, PlayerFragment2::class)
    private fun f3() = open(6, PlayerFragment3::class)
    private fun f4() = open(11, PlayerFragment4::class)
    private fun f5() = open(5, PlayerFragment5::class)
    private fun play(song: Song) = play(song, songs)
    /**
     * Clicks, then idles, so the listener's posted work has run before the next check.
     */
    private fun View.tap() {
        performClick()
        idle()
    }

    /** Runs the panel's slide to its end (it moves as it is drawn, which Robolectric does not do). */
    private fun SlidingUpPanelLayout.settle() {
        // Fifty steps of 20 ms move the clock one second, with a scroll computed after each step.
        repeat(50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            computeScroll()
        }
        idle()
    }

    @Test
    fun eachSkinShowsThePlayingSongAndFollowsIt() {
        // Each pass opens a new skin with its opener and runs the same checks on it with the same
        // songs.
        for (view in listOf(::f2, ::f3, ::f4, ::f5)) {
            val skin = view()
            // The title is red before any song is played.
            assertEquals(Color.RED, skin.getTitleView()!!.currentTextColor)
            play(songs[0])
            assertEquals("Alpha" to "01:00", skin.text(R.id.tvTitle) to skin.text(R.id.tvTotalDuration))
            if (skin is PlayerFragment2) assertEquals("First", skin.text(R.id.tvAlbum))
            assertEquals("Pause", skin.v(R.id.ivPlayPause).contentDescription)
            // Three seconds of looper time let the position advance; a position of 3000 ms, for
            // example, would be shown as formatElapsedTime(3), "00:03".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val position = PlaybackStateManager.position().value
            assertEquals(DateUtils.formatElapsedTime(position / 1000L), skin.text(R.id.tvCurrentDuration))
            // A skin has either a linear or a circular seek bar, and its progress counts the same
            // milliseconds as the playback position.
            assertEquals(position, (skin.getProgressSeekBar() ?: skin.getCircularSeekBar())!!.progress)
            play(songs[2])
            assertEquals("Charlie" to "01:02", skin.text(R.id.tvTitle) to skin.text(R.id.tvTotalDuration))
            // Only PlayerFragment4 cuts a title past 60 characters: to its first 61, and "...".
            play(songs[3])
            // For PlayerFragment4 the 75-character title becomes 61 characters plus "...", 64 in
            // all.
            assertEquals(if (skin is PlayerFragment4) long.take(61) + "..." else long, skin.text(R.id.tvTitle))
        }
    }

    @Test
    fun theControlsDriveThePlayer() {
        for (view in listOf(::f2, ::f3, ::f4, ::f5)) {
            // The settings are reset on every pass, because the previous skin's toggle checks left
            // repeat, shuffle, visualization and a favourite turned on.
            PlayerSettings.prefs().apply { setRepeat(0); setShuffle(0); setPlayerVisualization(false); setFavorites("") }
            val skin = view()
            val player = skin.requireActivity() as M7Player
            play(songs[0])
            // playing() turns false at once, but the button's description changes to "Play" only
            // after posted work runs, hence the wait.
            skin.click(R.id.ivPlayPause)
            assertFalse(playing())
            idleUntil { skin.v(R.id.ivPlayPause).contentDescription == "Play" }
            skin.click(R.id.ivPlayPause)
            idleUntil { playing() }
            skin.click(R.id.ivNext)
            idleUntil { AppContainer.currentSong() == songs[1] }
            skin.click(R.id.ivPrev)
            idleUntil { AppContainer.currentSong() == songs[0] }

            val bar = (skin.getProgressSeekBar() ?: skin.getCircularSeekBar())!!
            // Calling the listener with fromUser true acts as a user's drag to 30 000 ms; the
            // player's position catches up later, so it is polled.
            shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30_000, true)
            idleUntil { PlaybackStateManager.currentPlayer()!!.getMediaPlayer()!!.currentPosition >= 30_000 }
            val volume = skin.v(R.id.sbVolume) as SeekBar
            // The volume bar's value 40 is stored as the latest volume at once, with no idle.
            shadowOf(volume).onSeekBarChangeListener.onProgressChanged(volume, 40, true)
            assertEquals(40, PlayerSettings.prefs().getLatestVolume())

            // PlayerFragment5, the simplest, has no favourite, equalizer, theme, options or info button.
            val simple = skin is PlayerFragment5
            // Each entry pairs a toggle's view id with a check of the state it drives. Each toggle
            // must start off and unselected, and one click must turn on both the state and the
            // view's selection. The filter drops the favourite button only for PlayerFragment5.
            for ((id, on) in listOf(R.id.ivRepeat to { PlayerSettings.prefs().getRepeat() == PlaybackStateCompat.REPEAT_MODE_ONE },
                R.id.ivShuffle to { PlayerSettings.prefs().getShuffle() == PlaybackStateCompat.SHUFFLE_MODE_ALL },
                R.id.ivFavorite to { AppContainer.favorites().contains(songs[0].id) },
                R.id.ivVisualization to { player.getBinding().flVisualization.visibility == View.VISIBLE }).filter { !simple || it.first != R.id.ivFavorite }) {
                assertFalse(on() || skin.v(id).isSelected)
                skin.click(id)
                assertTrue(on() && skin.v(id).isSelected)
            }
            // PlayerFragment3 has no equalizer or theme button.
            if (skin !is PlayerFragment3 && !simple) {
                skin.click(R.id.ivEqualizer)
                assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, shadowOf(player).nextStartedActivityForResult.intent.action)
                skin.click(R.id.ivTheme)
                assertEquals(Themes::class.java.name, shadowOf(player).nextStartedActivity.component?.className)
            }
            // Options and info each open a dialog that lists the first song's artist, album and
            // duration.
            for (id in if (simple) emptyList() else listOf(R.id.ivOptions, R.id.ivInfo)) {
                skin.click(id)
                assertEquals("Band\nFirst\n01:00", skin.dialog())
            }
            // The side-menu button puts the dashboard in the player's content.
            skin.click(R.id.ivSM)
            idleUntil { player.supportFragmentManager.findFragmentById(player.getBinding().clContent.id) is DashboardFragment }
        }
    }

    @Test
    fun theAlbumArtOpensTheSongMenuAndShowsTheDefaultArtWithoutArt() {
        for (view in listOf(::f3, ::f4)) {
            val skin = view()
            PlaybackManager.setCurrent(null)
            skin.click(R.id.ivAlbumArt)
            assertNull(skin.dialog())
            play(songs[1])
            skin.click(R.id.ivAlbumArt)
            assertEquals("Band\nSecond\n01:01", skin.dialog())
            // The song has no art on the device: Coil's request fails and the default art shows.
            val art = skin.getAlbumArtView()!!
            idleUntil { (art.result as? ErrorResult)?.request?.data == MediaUtils.getAlbumArtUri(songs[1].albumId) }
            assertEquals(R.drawable.default_art, shadowOf(art.drawable).createdFromResId)
        }
    }

    @Test
    fun thePanelTabsAndTheCategoriesOpenTheLibrary() {
        val grid = listOf(
            LibraryCategory.ALL_SONGS, LibraryCategory.ALBUMS, LibraryCategory.ARTISTS, LibraryCategory.FAVORITES, LibraryCategory.PLAYLISTS,
            LibraryCategory.NEW_SONGS, LibraryCategory.GENRES, LibraryCategory.RECENT, LibraryCategory.FOLDERS
        )
        // The nine grid cells of PlayerFragment3, in the order of grid, so zip pairs each cell
        // with its category.
        fun cells(b: PlayerBinding3) = listOf(b.ivAllSongs, b.ivAlbums, b.ivArtists, b.ivFavourites, b.ivPlaylists, b.ivNewSongs, b.ivGenres, b.ivRecent, b.ivFolders)
        // Six entries: the icon and the text of each of the queue, album and artist tabs.
        fun tabs(panel: LibraryPanelBinding) = listOf(
            panel.ivTypeQueue to LibraryCategory.QUEUE, panel.tvTypeQueue to LibraryCategory.QUEUE, panel.ivTypeAlbum to LibraryCategory.ALBUMS,
            panel.tvTypeAlbum to LibraryCategory.ALBUMS, panel.ivTypeArtist to LibraryCategory.ARTISTS, panel.tvTypeArtist to LibraryCategory.ARTISTS
        )
        // For each skin, an opener and a function listing that skin's clickable views with the
        // category each should open. The list is rebuilt from every newly opened skin, so index i
        // names the same view each time; for PlayerFragment2 the six tabs come first, so indexes 0
        // to 5 are tabs.
        val skins: List<Pair<() -> BaseFragment<*>, (BaseFragment<*>) -> List<Pair<View, LibraryCategory>>>> = listOf(
            ::f2 to { s -> (s as PlayerFragment2).binding.let { b ->
                tabs(b.typeLayout) + listOf(b.ivAllSongs, b.ivAlbums, b.ivArtists, b.ivFavourites, b.ivPlaylists, b.ivNewSongs, b.ivGenres, b.ivRecent, b.ivFolders).zip(grid)
            } + (s.binding.ivSearch to LibraryCategory.ALL_SONGS) },
            ::f3 to { s -> (s as PlayerFragment3).binding.let { b ->
                tabs(b.libraryPanel) + cells(b).zip(grid) + (b.ivHome to LibraryCategory.HOME) + (b.ivSearch to LibraryCategory.ALL_SONGS)
            } },
            ::f4 to { s -> (s as PlayerFragment4).binding.let { b -> tabs(b.songsPanel) + (b.ivSearch to LibraryCategory.ALL_SONGS) } },
            ::f5 to { s -> tabs((s as PlayerFragment5).binding.layoutLibrary) }
        )
        // Counts the views with the given id in this view's whole subtree, itself included.
        fun View.count(id: Int): Int = (if (this.id == id) 1 else 0) + ((this as? ViewGroup)?.children?.sumOf { it.count(id) } ?: 0)
        for ((view, clicks) in skins) {
            val first = view()
            // One library panel: the tabs that the skin wires are the only ones it has.
            assertEquals(1, first.requireView().count(R.id.ivTypeQueue))
            val count = clicks(first).size
            for (i in 0 until count) {
                // The library takes the skin's place: each click on a skin of its own.
                val skin = view()
                val (target, category) = clicks(skin)[i]
                // Clearing the log before each click lets the check below expect this click's
                // category alone.
                ShadowLog.clear()
                // The panel is expanded and settled first, and asserted expanded, so that the
                // click lands on an open panel.
                val panel = skin.getSlidingPanel()!!.apply { panelState = PanelState.EXPANDED; settle() }
                assertEquals(PanelState.EXPANDED, panel.panelState)
                target.performClick()
                panel.settle()
                // PlayerFragment2 closes its panel after a tab.
                if (skin is PlayerFragment2 && i < 6) assertEquals(PanelState.COLLAPSED, panel.panelState)
                // The home icon shows the home screen.
                val screen = if (category == LibraryCategory.HOME) HomeFragment::class else FragLibrary::class
                // The screen must now be among the fragments of the current media item's
                // container.
                assertTrue(MediaItem.current!!.ui().container().fragments.any { screen.isInstance(it) })
                assertEquals(listOf(category), libraryOpenings())
            }
        }
    }

    @Test
    fun eachSkinsOwnTogglesShowAndHideItsViews() {
        // Visibility of each view in turn, true where it is VISIBLE.
        fun shown(vararg views: View) = views.map { it.visibility == View.VISIBLE }
        val two = f2()
        two.binding.apply {
            val extras = arrayOf(ivSM, ivTheme, ivEqualizer, ivVisualization, ivOptions)
            // The five extras start shown: the first tap on more hides all five, and the second
            // shows them again.
            ivMore.tap()
            assertEquals(List(5) { false }, shown(*extras))
            ivMore.tap()
            assertEquals(List(5) { true }, shown(*extras))
            // The volume button leaves the volume row shown.
            ivVolume.tap()
            assertEquals(listOf(true), shown(rlVolume))
        }

        val three = f3()
        three.binding.apply {
            // The actions start hidden and the album art shown, and each tap on more swaps the
            // two.
            assertEquals(listOf(false, true), shown(clActions, cvAlbumArt))
            ivMore.tap()
            assertEquals(listOf(true, false), shown(clActions, cvAlbumArt))
            ivMore.tap()
            assertEquals(listOf(false, true), shown(clActions, cvAlbumArt))
            // The arrow toggles the panel: the first tap expands it and the second collapses it,
            // each checked after settling.
            ivArrow.tap()
            slidingUpPanelLayout.settle()
            assertEquals(PanelState.EXPANDED, slidingUpPanelLayout.panelState)
            ivArrow.tap()
            slidingUpPanelLayout.settle()
            assertEquals(PanelState.COLLAPSED, slidingUpPanelLayout.panelState)
        }

        val four = f4()
        four.binding.apply {
            // PlayerFragment4's options group and info button start hidden; more shows both, and
            // the options-menu button hides them again.
            assertEquals(listOf(false, false), shown(groupOptions, ivInfo))
            ivMore.tap()
            assertEquals(listOf(true, true), shown(groupOptions, ivInfo))
            btnOptionsMenu.tap()
            assertEquals(listOf(false, false), shown(groupOptions, ivInfo))
            // Here the panel is expanded by setting its state, and the arrow is only checked for
            // collapsing it.
            slidingUpPanelLayout.panelState = PanelState.EXPANDED
            slidingUpPanelLayout.settle()
            assertEquals(PanelState.EXPANDED, slidingUpPanelLayout.panelState)
            ivArrow.tap()
            slidingUpPanelLayout.settle()
            assertEquals(PanelState.COLLAPSED, slidingUpPanelLayout.panelState)
        }
    }
}
