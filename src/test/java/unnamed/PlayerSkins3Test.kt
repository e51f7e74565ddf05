/*
 * Robolectric tests of three player skins, PlayerFragment6, PlayerFragment7 and PlayerTriangles.
 * Each is described by a Skin record of the ids and behaviours in which it differs, so one loop
 * runs the same checks over all three. setUp starts the player service on four songs, whose third
 * and fourth titles lie one above and one at the 60-character cut; tearDown closes every opened
 * activity, then the service. The tests cover the song shown and followed, the controls, taps on
 * the album art, the library tabs and categories, each skin's show/hide toggles, and album art
 * loaded through Coil with the default art as fallback.
 */
package unnamed

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.media.audiofx.AudioEffect
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import coil.request.ErrorResult
import coil.request.SuccessResult
import coil.result
import androidx.fragment.app.FragmentManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.io.File
import java.io.FileNotFoundException
import java.time.Duration
import kotlin.reflect.KClass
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import siva.app.music7pro.R
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.Themes
import siva.nimmala.m7pro.service.PlayerService

/**
 * The player's skins of part 2 that this file covers (PlayerFragment6, PlayerFragment7 and
 * PlayerTriangles), each inside the player screen: PlayerFragment6 and Triangles as the skins of
 * their themes, PlayerFragment7 (which no theme names) put into the player's content by its own `showIn`.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerSkins3Test {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * One skin's differences: its class, the theme number showSkin opens it by, an optional opener
     * passed on to showSkin, and the ids of its previous button and progress bar.
     */
    private class Skin(
        val type: KClass<out BaseFragment<*>>,
        val theme: Int = 1,
        val show: ((Int, FragmentManager, MediaItem?) -> Unit)? = null,
        val prev: Int = R.id.ivPrev,
        val progress: Int = R.id.sbProgress,
        /** A text view besides the title and what it shows for the first song. */
        val texts: Map<Int, String> = emptyMap(),
        /** Whether the skin has the equalizer and theme buttons. */
        val actions: Boolean = true,
        /** Taps of the skin's own toggles: the view tapped, the views shown, the views hidden. */
        val swaps: List<Triple<Int, List<Int>, List<Int>>> = emptyList()
    )

    /**
     * The transport row and the options row, which PlayerFragment6's more button swaps.
     */
    private val transport = listOf(R.id.ivPlayPause, R.id.ivPrev, R.id.ivNext)
    private val options = listOf(R.id.ivOptionsBG, R.id.ivOptions, R.id.ivInfo)
    /**
     * PlayerFragment6 has no equalizer or theme button; tapping more twice first shows options and
     * hides transport, then the reverse.
     */
    private val six = Skin(
        PlayerFragment6::class, theme = 8, actions = false,
        swaps = listOf(Triple(R.id.ivMore, options, transport), Triple(R.id.ivMore, transport, options))
    )
    /**
     * PlayerFragment7 is opened by its showIn and shows progress on the circular seek bar; more
     * shows clActions, then hides it.
     */
    private val seven = Skin(
        PlayerFragment7::class, show = { id, fm, item -> PlayerFragment7.showIn(id, fm, item) }, progress = R.id.circularSeekBar,
        texts = mapOf(R.id.tvArtist to "Band", R.id.tvAlbum to "First"),
        swaps = listOf(Triple(R.id.ivMore, listOf(R.id.clActions), listOf()), Triple(R.id.ivMore, listOf(), listOf(R.id.clActions)))
    )
    private val controls = listOf(R.id.ivTheme, R.id.clActions, R.id.rlVolume)
    /**
     * Triangles names its previous button ivPrevious and shows artist and album as one "Band -
     * First" text. Its more button toggles the theme, actions and volume controls, and its library
     * button swaps the categories with the second album art.
     */
    private val triangles = Skin(
        PlayerTriangles::class, theme = 10, prev = R.id.ivPrevious, texts = mapOf(R.id.tvAlbumArtist to "Band - First"),
        swaps = listOf(
            Triple(R.id.ivMore, controls, listOf()), Triple(R.id.ivMore, listOf(), controls),
            Triple(R.id.ivLibrary, listOf(R.id.clCategories), listOf(R.id.ivAlbumArt2)),
            Triple(R.id.ivLibrary, listOf(R.id.ivAlbumArt2), listOf(R.id.clCategories))
        )
    )
    private val skins = listOf(six, seven, triangles)

    /** A title of 70 characters and one of 60. */
    private val long = "Charlie and the long road home, over the hills and far away again okay"
    /**
     * 6 + 54 = 60 characters: not past the cut, so this title stays whole.
     */
    private val sixty = "Delta " + "x".repeat(54)

    private lateinit var songs: List<Song>
    private val opened = mutableListOf<ActivityController<M7Player>>()
    private lateinit var service: ServiceController<PlayerService>

    @Before
    fun setUp() {
        service = startPlayer(folder.root, listOf("Band/First/Alpha", "Band/Second/Bravo", "Crew/Third/$long", "Crew/Fourth/$sixty"))
        songs = AppContainer.allSongs()
    }

    @After
    fun tearDown() {
        opened.closeAll()
        service.destroy()
        idle()
    }

    /**
     * Opens the skin and fails unless the fragment shown is of the skin's class.
     */
    private fun open(skin: Skin): BaseFragment<*> =
        opened.showSkin(skin.theme, skin.show).also { assertEquals(skin.type, it::class) }

    private fun play(song: Song) = play(song, songs)

    @Test
    fun eachSkinShowsThePlayingSongAndFollowsIt() {
        // Checks the two lengths that the cut test relies on.
        assertEquals(listOf(70, 60), listOf(long.length, sixty.length))
        for (skin in skins) {
            val view = open(skin)
            assertEquals(Color.RED, (view.v(R.id.tvTitle) as TextView).currentTextColor)
            // PlayerFragment6 hands the base no toggles' backgrounds to colour.
            val background = view.v(R.id.ivRepeat).background.current.colorFilter
            // Every other skin's repeat background carries a red SRC_IN filter;
            // PorterDuffColorFilter compares by colour and mode, so a new filter can be matched
            // with assertEquals.
            assertEquals(if (skin === six) null else PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), background)
            play(songs[0])
            assertEquals("Alpha" to "01:00", view.text(R.id.tvTitle) to view.text(R.id.tvTotalDuration))
            // Reads each extra text id from the view and compares the whole map; for
            // PlayerFragment7 that is tvArtist "Band" and tvAlbum "First".
            assertEquals(skin.texts, skin.texts.mapValues { (id, _) -> view.text(id) })
            assertEquals("Pause", view.v(R.id.ivPlayPause).contentDescription)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val position = PlaybackStateManager.position().value
            // After three seconds the position has moved at least two, so the text is at least
            // formatElapsedTime(2), "00:02".
            assertTrue(position >= 2000)
            assertEquals(DateUtils.formatElapsedTime(position / 1000L), view.text(R.id.tvCurrentDuration))
            // The progress is in the same milliseconds as the position.
            assertEquals(position, (view.v(skin.progress) as SeekBar).progress)
            play(songs[1])
            assertEquals("Bravo" to "01:01", view.text(R.id.tvTitle) to view.text(R.id.tvTotalDuration))
        }
    }

    /** PlayerFragment6 cuts a title of more than 60 characters to its first 61 and "...". */
    @Test
    fun longTitlesAreCutPastSixtyCharacters() {
        val view = open(six)
        play(songs[2])
        // The 70-character title becomes its first 61 characters plus "...", 64 in all.
        assertEquals(long.take(61) + "...", view.text(R.id.tvTitle))
        play(songs[3])
        // 60 characters is not past the limit, so the title is shown whole.
        assertEquals(sixty, view.text(R.id.tvTitle))
        // A skin that does not cut titles shows it whole.
        val other = open(seven)
        play(songs[2])
        assertEquals(long, other.text(R.id.tvTitle))
    }

    @Test
    fun theControlsDriveThePlayer() {
        for (skin in skins) {
            // The settings are reset on every pass, because the previous skin's toggle checks left
            // repeat, shuffle, visualization and a favourite turned on.
            PlayerSettings.prefs().apply { setRepeat(0); setShuffle(0); setPlayerVisualization(false); setFavorites("") }
            val view = open(skin)
            val player = view.requireActivity() as M7Player
            play(songs[0])
            view.click(R.id.ivPlayPause)
            assertFalse(playing())
            idleUntil { view.v(R.id.ivPlayPause).contentDescription == "Play" }
            view.click(R.id.ivPlayPause)
            idleUntil { playing() }
            view.click(R.id.ivNext)
            idleUntil { AppContainer.currentSong() == songs[1] }
            // The previous button's id differs by skin: Triangles uses ivPrevious.
            view.click(skin.prev)
            idleUntil { AppContainer.currentSong() == songs[0] }

            val bar = view.v(skin.progress) as SeekBar
            // Calling the listener with fromUser true acts as a user's drag to 30 000 ms; the
            // player's position catches up later, so it is polled.
            shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30_000, true)
            idleUntil { PlaybackStateManager.currentPlayer()!!.getMediaPlayer()!!.currentPosition >= 30_000 }
            val volume = view.v(R.id.sbVolume) as SeekBar
            shadowOf(volume).onSeekBarChangeListener.onProgressChanged(volume, 40, true)
            assertEquals(40, PlayerSettings.prefs().getLatestVolume())
            // The percentage must also reach the media player, whose left volume is
            // percentToVolume(40).
            assertEquals(MediaPlayerHolder.percentToVolume(40), shadowOf(PlaybackStateManager.currentPlayer()!!.getMediaPlayer()).leftVolume)

            for ((id, on) in listOf(R.id.ivRepeat to { PlayerSettings.prefs().getRepeat() == PlaybackStateCompat.REPEAT_MODE_ONE },
                R.id.ivShuffle to { PlayerSettings.prefs().getShuffle() == PlaybackStateCompat.SHUFFLE_MODE_ALL },
                R.id.ivFavorite to { AppContainer.favorites().contains(songs[0].id) },
                R.id.ivVisualization to { player.getBinding().flVisualization.visibility == View.VISIBLE })) {
                // Each toggle must start off and unselected, and one click must turn on both its
                // state and its selection.
                assertFalse(on() || view.v(id).isSelected)
                view.click(id)
                assertTrue(on() && view.v(id).isSelected)
            }

            // PlayerFragment6 skips this, as it has neither button.
            if (skin.actions) {
                view.click(R.id.ivEqualizer)
                assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, shadowOf(player).nextStartedActivityForResult.intent.action)
                view.click(R.id.ivTheme)
                assertEquals(Themes::class.java.name, shadowOf(player).nextStartedActivity.component?.className)
            }
            for (id in listOf(R.id.ivOptions, R.id.ivInfo)) {
                view.click(id)
                assertEquals("Band\nFirst\n01:00", view.dialog())
            }
        }
    }

    @Test
    fun theAlbumArtOpensTheSongMenuOfThePlayingSong() {
        for (skin in skins) {
            val view = open(skin)
            // With no current song, a tap on the art opens no dialog; with songs[1] playing, the
            // dialog lists that song's artist, album and duration.
            PlaybackManager.setCurrent(null)
            view.click(R.id.ivAlbumArt)
            assertNull(view.dialog())
            play(songs[1])
            view.click(R.id.ivAlbumArt)
            assertEquals("Band\nSecond\n01:01", view.dialog())
        }
    }

    @Test
    fun thePanelTabsAndTheCategoriesOpenTheLibrary() {
        for (skin in skins) {
            // Every skin has the library tabs; Triangles adds the category grid, and
            // PlayerFragment6 a search button that opens all songs.
            val clicks = libraryTabs + when (skin) {
                triangles -> libraryGrid
                six -> listOf(R.id.ivSearch to LibraryCategory.ALL_SONGS)
                else -> emptyList()
            }
            // Each click must log exactly one library opening; comparing the collected categories
            // with the clicks' categories checks both their number and their order.
            val categories = clicks.map { (id, _) ->
                // The library takes the skin's place: each click on a skin of its own.
                val view = open(skin)
                ShadowLog.clear()
                view.getSlidingPanel()!!.panelState = PanelState.EXPANDED
                view.v(id).performClick()
                // Triangles' tabs fold the panel away.
                if (skin === triangles && id in libraryTabs.map { it.first }) {
                    assertEquals(PanelState.COLLAPSED, view.getSlidingPanel()!!.panelState)
                }
                idle()
                // After the click and an idle, the library must be among the fragments of the
                // current media item's container.
                assertTrue(MediaItem.current!!.ui().container().fragments.any { it is FragLibrary })
                libraryOpenings().single()
            }
            assertEquals(clicks.map { it.second }, categories)
        }
    }

    @Test
    fun eachSkinsOwnTogglesShowAndHideItsRows() {
        for (skin in skins) {
            val view = open(skin)
            // For each swap: one click, then every listed shown view must be VISIBLE and every
            // hidden view not.
            for ((id, shown, hidden) in skin.swaps) {
                view.click(id)
                assertEquals(shown.map { true } + hidden.map { false }, (shown + hidden).map { view.v(it).visibility == View.VISIBLE })
            }
        }
        // PlayerFragment6's arrow folds the library panel away.
        val view = open(six)
        view.getSlidingPanel()!!.panelState = PanelState.EXPANDED
        view.click(R.id.ivArrow)
        assertEquals(PanelState.COLLAPSED, view.getSlidingPanel()!!.panelState)
    }

    @Test
    fun theArtSetForTheAlbumShowsOnTheSkinUntilItIsDeleted() {
        val app = RuntimeEnvironment.getApplication()
        // The cover is stored as the first song's album art, so loading that album's art uri
        // succeeds on this skin.
        val cover = writePicture(File(folder.root, "cover.png"))
        MusicUtils.updateAlbumArt(app, songs[0].albumId, cover.absolutePath)
        val view = open(six)
        play(songs[0])
        val art = view.v(R.id.ivAlbumArt) as ImageView
        idleUntil { art.result is SuccessResult }
        assertEquals(MediaUtils.getAlbumArtUri(songs[0].albumId), art.result!!.request.data)
        // After deleteAlbumArt, opening the album's art uri throws FileNotFoundException.
        MusicUtils.deleteAlbumArt(app, songs[0].albumId)
        assertThrows(FileNotFoundException::class.java) { app.contentResolver.openInputStream(MediaUtils.getAlbumArtUri(songs[0].albumId)) }
    }

    /**
     * Coil loads the art: the default art while the settings hide the songs' art, the song's own
     * art else (which this device lacks, so the load fails). Triangles' centre art opens the song
     * menu only after a load has succeeded.
     */
    @Test
    fun theArtLoadsThroughCoilWithTheDefaultArtAsFallback() {
        // Coil's last result for the image view with this id, null until a load has finished.
        fun art(view: BaseFragment<*>, id: Int) = (view.v(id) as ImageView).result
        // Runs with the art hidden first, then shown; the setting is changed before each skin
        // opens.
        for (hidden in listOf(true, false)) {
            PlayerSettings.prefs().setHideAlbumArt(hidden)
            // PlayerFragment6 has one art view, Triangles two, and each is checked.
            for ((skin, ids) in listOf(six to listOf(R.id.ivAlbumArt), triangles to listOf(R.id.ivAlbumArt, R.id.ivAlbumArt2))) {
                val view = open(skin)
                play(songs[0])
                for (id in ids) {
                    idleUntil { art(view, id) != null }
                    val result = art(view, id)!!
                    if (hidden) {
                        // With the art hidden, the request is for the default_art resource itself,
                        // which loads as a bitmap.
                        assertEquals(R.drawable.default_art, result.request.data)
                        assertTrue(result is SuccessResult && (view.v(id) as ImageView).drawable is BitmapDrawable)
                    } else {
                        assertEquals(MediaUtils.getAlbumArtUri(songs[0].albumId), result.request.data)
                        assertTrue(result is ErrorResult)
                    }
                }
                if (skin === triangles) {
                    view.click(R.id.ivAlbumArt2)
                    // With the art hidden the load succeeds, so the tap opens the first song's
                    // dialog; with the failing art uri it opens none.
                    assertEquals(if (hidden) "Band\nFirst\n01:00" else null, view.dialog())
                }
            }
        }
        // PlayerFragment7 takes the base's art: the song's, or the default art where that fails.
        val view = open(seven)
        play(songs[0])
        idleUntil { art(view, R.id.ivAlbumArt) is ErrorResult }
        val error = art(view, R.id.ivAlbumArt) as ErrorResult
        assertEquals(MediaUtils.getAlbumArtUri(songs[0].albumId), error.request.data)
        // Coil's error drawable is a bitmap, and it is the very drawable the view shows.
        assertTrue(error.drawable is BitmapDrawable && (view.v(R.id.ivAlbumArt) as ImageView).drawable === error.drawable)
    }
}
