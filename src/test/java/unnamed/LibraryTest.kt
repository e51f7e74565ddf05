/*
 * Drives the music library screen end to end under Robolectric. Four silent WAV files in two
 * artist folders are served as the device library, the player activity is built, and each test
 * opens a category and then reads, taps or edits its rows. Helpers hide the waiting: open starts a
 * category and waits for an adapter, rows scrolls to each position so that every view holder
 * exists, and tap, menu, choose and back click and then let pending work run. Playback,
 * preferences and the player service are process-wide, so setUp resets them before every test and
 * tearDown destroys the activity and any service.
 */
package unnamed

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.R
import siva.app.music7pro.app.activities.M7Player
import siva.nimmala.carousel.CarouselRecyclerview
import siva.nimmala.m7pro.service.PlayerService

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * A fresh temporary folder for each test holds the WAV files, so the library always starts
     * with the same four songs.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var controller: ActivityController<M7Player>
    /**
     * The activity is read through the controller on each use, so it always refers to the activity
     * the controller holds.
     */
    private val player get() = controller.get()
    /**
     * Only the tests that need playback to move on build the service; tearDown destroys it when
     * one is present.
     */
    private var service: ServiceController<PlayerService>? = null
    private lateinit var compose: ComposeRoots

    /**
     * Artists (the folder above the album) Zed and Abe; the newest song is Bongo, the oldest Alpha.
     */
    @Before
    fun setUp() {
        // Preferences and playback are reset before the songs are served, so no queue or setting
        // from an earlier test reaches the library.
        freshPreferences()
        freshPlayback()
        for ((i, song) in listOf("Zed/Album/Alpha:Rock", "Zed/Album/Bravo:Rock", "Abe/Tapes/Charlie:Jazz", "Abe/Tapes/Bongo:Jazz").withIndex()) {
            val (path, genre) = song.split(":")
            // Modification times of 1, 2, 3 and 4 million milliseconds in list order make Alpha
            // the oldest and Bongo the newest, which the new-songs order depends on.
            writeWav(File(folder.root, "$path.wav"), 60, genre).setLastModified((i + 1) * 1_000_000L)
        }
        serveMusicFolder(folder.root)
        PlayerSettings.prefs().setIntroFinished(true)
        compose = ComposeRoots()
        controller = Robolectric.buildActivity(M7Player::class.java).setup()
        // Draining the main looper lets the activity's startup work finish before a test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        compose.close()
        controller.destroy()
        service?.destroy()
        // Draining the looper after teardown runs the work that is still posted now, rather than
        // during the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Looks a song up by title in the whole library and throws when no song has that title.
     */
    private fun song(title: String) = AppContainer.allSongs().first { it.title == title }

    /**
     * The library is whichever fragment fills clContent, so the cast throws while another screen
     * is showing.
     */
    private fun lib() = player.supportFragmentManager.findFragmentById(R.id.clContent) as FragLibrary

    private fun list(): RecyclerView = lib().binding.rvSongs

    private fun label() = lib().binding.titleView.text.toString()

    /** Opens the library at [category] and waits for its list. */
    private fun open(category: LibraryCategory) {
        MediaItem.current!!.start(category)
        // runCatching is needed because until the library fragment is in place the cast throws,
        // and that counts as not ready yet.
        idleUntil { runCatching { list().adapter != null }.getOrDefault(false) }
        compose.idle()
    }

    @Test
    fun aLoadThatEndsAfterTheLibraryLeftReachesNoScreen() {
        // The library's songs, read off the main thread, come only once the library has left.
        val crashes = mutableListOf<Throwable>()
        // Uncaught errors on any thread are collected here, so a late load that crashes shows up
        // in crashes.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> crashes += error }
        // One background read is held back, so the songs can arrive only after the screen has
        // switched to the player.
        val release = holdLibraryReads(1)
        MediaItem.current!!.start(LibraryCategory.ALL_SONGS)
        idleUntil { player.supportFragmentManager.findFragmentById(R.id.clContent) is FragLibrary }
        MediaItem.current!!.showPlayer()
        shadowOf(Looper.getMainLooper()).idle()
        // release waits until the held read has returned, and the next idle then runs whatever the
        // read posted.
        release()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Throwable>(), crashes)
        // The player screen stays in place: the late load neither crashed nor brought the library
        // back.
        assertTrue(player.supportFragmentManager.findFragmentById(R.id.clContent) is PlayerDefault)
    }

    private fun rows(): List<String> {
        // Waits until the list has laid out some rows, or has no items, before reading titles.
        idleUntil { list().let { it.adapter!!.itemCount == 0 || it.childCount > 0 } }
        return (0 until list().adapter!!.itemCount).map { i ->
            list().scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            list().findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString()
        }
    }

    /**
     * indexOf gives -1 for a missing title, and the holder lookup that follows then fails.
     */
    private fun row(title: String) = rows().indexOf(title).let { i ->
        list().scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        list().findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Taps the row [title] and waits for what it opens. */
    private fun tap(title: String) {
        row(title).performClick()
        idleUntil { true }
    }

    private fun menu(title: String) {
        row(title).findViewById<View>(R.id.ivMenu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks [label] in the open choice sheet of [fm]. */
    private fun choose(label: String, fm: FragmentManager = lib().childFragmentManager) {
        // The newest options sheet is the last one in the fragment manager, and its dialog is an
        // AlertDialog whose list holds the choices.
        val dialog = fm.fragments.filterIsInstance<OptionsSheet.Host>().last().dialog as AlertDialog
        val labels = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // The row is clicked by its index among the labels; an unknown label gives -1.
        dialog.listView.performItemClick(null, labels.indexOf(label), 0)
        idleUntil { true }
    }

    /** Presses back and waits for the list that it shows again. */
    private fun back() {
        // Back is finished once the list holds a different adapter, which shows that the earlier
        // list has been rebuilt.
        val before = list().adapter
        player.onBackPressedDispatcher.onBackPressed()
        idleUntil { list().adapter !== before }
    }

    @Test
    fun opensAtEachCategoryWithItsCountAndItsList() {
        // One favourite makes the favourites header singular, "1 favourite".
        Favorites.add(song("Charlie").id)
        val labels = mapOf(
            LibraryCategory.ALL_SONGS to "4 songs", LibraryCategory.NEW_SONGS to "4 new songs",
            LibraryCategory.ARTISTS to "2 artists", LibraryCategory.GENRES to "2 genres",
            LibraryCategory.FOLDERS to "2 folders", LibraryCategory.ALBUMS to "4 songs by album",
            LibraryCategory.FAVORITES to "1 favourite", LibraryCategory.PLAYLISTS to "0 songs in playlists",
            LibraryCategory.RECENT to "0 recent songs", LibraryCategory.QUEUE to "0 songs"
        )
        // Each header is awaited rather than checked once, so the test goes on only after every
        // category has shown its count.
        for ((category, text) in labels) {
            open(category)
            idleUntil { label() == text }
        }
        open(LibraryCategory.ALBUMS)
        // Albums group the songs by album: Zed's Album (Alpha, Bravo) comes before Abe's Tapes
        // (Bongo, Charlie).
        assertEquals(listOf("Alpha", "Bravo", "Bongo", "Charlie"), rows())
        open(LibraryCategory.FAVORITES)
        assertEquals(listOf("Charlie"), rows())
    }

    @Test
    fun artistsGenresAndFoldersOpenTheirSongsAndBackReturnsToTheList() {
        // Each triple holds a category, the item to open in it and the two songs that item should
        // list.
        for ((category, item, songs) in listOf(
            Triple(LibraryCategory.ARTISTS, "Zed", listOf("Alpha", "Bravo")),
            Triple(LibraryCategory.GENRES, "Jazz", listOf("Bongo", "Charlie")),
            Triple(LibraryCategory.FOLDERS, "Tapes", listOf("Bongo", "Charlie"))
        )) {
            open(category)
            val items = rows()
            tap(item)
            assertEquals(songs, rows())
            assertEquals("2 songs", label())
            back()
            assertEquals(items, rows())
        }
        open(LibraryCategory.FOLDERS)
        // A folder row's subtitle gives the number of songs in that folder.
        assertEquals("2 songs", row("Album").findViewById<TextView>(R.id.tvSubtitle).text)

        // Played from Zed, which the unsorted list has first and the sorted one second.
        PlayerSettings.prefs().setPlayedFrom(LibraryCategory.ARTISTS)
        PlayerSettings.prefs().setPlayedFromContainer("Zed")
        open(LibraryCategory.ARTISTS)
        // With the played-from category and container saved, opening Artists goes straight into
        // Zed's songs.
        idleUntil { rows() == listOf("Alpha", "Bravo") }
        back()
        // Backing out shows the sorted artists, Abe before Zed.
        assertEquals(listOf("Abe", "Zed"), rows())
    }

    @Test
    fun aSongTapPlaysTheListFromItAndNewSongsAreGroupedByInitial() {
        open(LibraryCategory.NEW_SONGS)
        // Songs are grouped under their initial, and the groups are ordered by their newest song:
        // B (Bongo at 4M, Bravo at 2M), then C (3M), then A (1M), each group newest first.
        assertEquals(listOf("B", "Bongo", "Bravo", "C", "Charlie", "A", "Alpha"), rows())
        tap("Charlie")
        // The queue is the whole new-songs list in date order without headers, and the tapped song
        // becomes the current one.
        val queue = listOf("Bongo", "Charlie", "Bravo", "Alpha").map { song(it) }
        assertEquals(PlaybackItem(song("Charlie"), queue), PlayerServiceConnection.getCurrentItem())
        assertEquals(LibraryCategory.NEW_SONGS, PlayerSettings.prefs().getPlayedFrom())

        open(LibraryCategory.ARTISTS)
        tap("Abe")
        tap("Charlie")
        // Playing from an artist queues only that artist's songs and saves the artist as the
        // container.
        assertEquals(PlaybackItem(song("Charlie"), listOf(song("Bongo"), song("Charlie"))), PlayerServiceConnection.getCurrentItem())
        assertEquals(LibraryCategory.ARTISTS to "Abe", PlayerSettings.prefs().let { it.getPlayedFrom() to it.getPlayedFromContainer() })
    }

    @Test
    fun removingASongMovesThePlayerOnOnlyWhenItIsTheOnePlaying() {
        // A real service is built so that removing the playing song can move playback on.
        service = Robolectric.buildService(PlayerService::class.java).create()
        open(LibraryCategory.ALL_SONGS)
        tap("Charlie")
        idleUntil { AppContainer.currentSong() == song("Charlie") }
        menu("Bravo")
        choose("Remove")
        assertEquals(listOf("Alpha", "Bongo", "Charlie"), rows())
        // Removing a song that is not playing leaves Charlie as the current song.
        assertEquals("Charlie", AppContainer.currentSong()!!.title)
        menu("Charlie")
        choose("Remove")
        assertEquals(listOf("Alpha", "Bongo"), rows())
        // Removing the playing song makes the player move on to another song.
        idleUntil { AppContainer.currentSong()?.title != "Charlie" }

        open(LibraryCategory.NEW_SONGS)
        menu("Alpha")
        choose("Remove")
        // Bravo and Charlie are gone and now Alpha too, so the C and A headers vanish along with
        // their songs.
        assertEquals(listOf("B", "Bongo"), rows())
    }

    @Test
    fun songsAndWholeItemsGoToAPlaylistOnce() {
        open(LibraryCategory.ALL_SONGS)
        menu("Alpha")
        choose("Add to playlist")
        // With no playlists yet, choosing to add only shows a toast.
        assertEquals("No playlists yet", ShadowToast.getTextOfLatestToast())

        // The add button names a new playlist.
        lib().binding.addButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (lib().childFragmentManager.findFragmentByTag(AddSongSheet.TAG) as DialogFragment).requireDialog()
        // The input's binding is bound to the parent of the sheet's title view, the view that
        // holds the input and its buttons.
        val input = TextInputBinding.bind(sheet.findViewById<View>(R.id.titleView).parent as View)
        input.input.setText("Mix")
        input.positiveButton.performClick()
        assertEquals("Playlist Mix made", ShadowToast.getTextOfLatestToast())
        val store = AppContainer.playlistStore()
        val mix = store.tracks.single()

        // Adding the same song twice keeps a single copy in the playlist.
        repeat(2) {
            menu("Alpha")
            choose("Add to playlist")
            choose("Mix")
        }
        assertEquals(listOf(song("Alpha").id), store.songIds())

        // Whole items (an artist, a genre, a folder) add all of their songs, two for each of
        // these.
        for ((category, item) in listOf(LibraryCategory.ARTISTS to "Zed", LibraryCategory.GENRES to "Jazz", LibraryCategory.FOLDERS to "Tapes")) {
            open(category)
            menu(item)
            choose("Add to playlist")
            // This picker is drawn with Compose, so the playlist is picked through compose rather
            // than through choose.
            compose.idle()
            compose.click("Mix")
            idleUntil { ShadowToast.getTextOfLatestToast() == "2 songs added to the playlist" }
            // Clearing the toasts lets the next wait see only its own toast.
            ShadowToast.reset()
        }
        // Bongo and Charlie are added twice, through Jazz and through Tapes, but the store keeps
        // each song once.
        assertEquals(listOf("Alpha", "Bravo", "Charlie", "Bongo").map { song(it).id }.toSet(), store.songIds().toSet())
        assertTrue(store.contains(mix.id, song("Bongo").id))
    }

    @Test
    fun sortPickersReorderAndThePlayAndBackButtons() {
        open(LibraryCategory.ALL_SONGS)
        lib().binding.refreshButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Here the refresh button opens the sort choices.
        choose("Title, Z to A")
        assertEquals(listOf("Charlie", "Bravo", "Bongo", "Alpha"), rows())
        assertEquals(SongSortType.TITLE_DESC, PlayerSettings.prefs().getSongsSortType())
        open(LibraryCategory.ALL_SONGS)
        // The choice is saved, so reopening All songs keeps the Z to A order.
        assertEquals(listOf("Charlie", "Bravo", "Bongo", "Alpha"), rows())

        lib().binding.playButton.performClick()
        // Play starts Alpha, the last row of this Z to A list.
        assertEquals(song("Alpha"), PlayerServiceConnection.getCurrentItem()!!.song)

        open(LibraryCategory.ARTISTS)
        lib().binding.refreshButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        choose("Name, Z to A")
        assertEquals(listOf("Zed", "Abe"), rows())
        // Back steps out of an artist's songs; out of the lists, it shows the player's skin.
        tap("Abe")
        back()
        // After Abe's songs, back shows the artists in the order Abe, Zed.
        assertEquals(listOf("Abe", "Zed"), rows())
        player.onBackPressedDispatcher.onBackPressed()
        idleUntil { player.supportFragmentManager.findFragmentById(R.id.clContent) is PlayerDefault }
    }

    @Test
    fun thePlayButtonInAnArtistsSongsStepsBackAndPlaysTheNextSong() {
        service = Robolectric.buildService(PlayerService::class.java).create()
        open(LibraryCategory.ARTISTS)
        tap("Abe")
        tap("Charlie")
        idleUntil { AppContainer.currentSong() == song("Charlie") }
        lib().binding.playButton.performClick()
        // In an artist's songs, play both moves on to the next song, Bongo, and steps back to the
        // artist list.
        idleUntil { AppContainer.currentSong() == song("Bongo") && rows() == listOf("Abe", "Zed") }
    }

    @Test
    fun theStripAndTheCarouselHighlightTheOpenCategoryAndOpenAnother() {
        open(LibraryCategory.FOLDERS)
        // Nine of the built library items have a node with their name in the Compose strip.
        assertEquals(9, LibraryCarouselHelper.buildLibraryItems(player).count { compose.find(it.name).isNotEmpty() })
        compose.click("Artists")
        idleUntil { label() == "2 artists" }

        PlayerSettings.prefs().setThemeColor(Color.RED)
        val carousel = CarouselRecyclerview(player)
        player.getBinding().root.addView(carousel, 2000, 300)
        // The providers are lambdas read on use; the last one makes position 2 the highlighted
        // item.
        LibraryCarouselHelper.setProviders({ player }, { carousel }, { MediaItem.current }, { 2 })
        idleUntil { carousel.childCount > 0 }
        fun title(i: Int) = carousel.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.title)
        assertEquals("Artists", title(2).text)
        // The highlighted item takes the theme colour, and the other items keep a fixed colour.
        assertEquals(Color.RED, title(2).currentTextColor)
        assertEquals(0x80FFFFFF.toInt(), title(0).currentTextColor)
        // Clicking the parent of the title at position 5 opens New songs.
        title(5).let { it.parent as View }.performClick()
        idleUntil { label() == "4 new songs" }
    }
}
