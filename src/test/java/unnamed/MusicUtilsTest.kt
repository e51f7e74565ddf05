/*
 * Robolectric tests of MusicUtils' helpers: the intents it starts for sharing, app settings and
 * the equalizer, its greeting, quote, letter avatar and font list, and its media-store paths and
 * song deletion. Each test builds a new FragmentActivity after freshPreferences and reads the
 * started intents back, in order, through next(). The deletion tests write WAV files into a
 * temporary folder and serve it as the media store. Documents is registered under the documents or
 * the media authority: it records document deletes and refuses media deletes, so the delete code
 * is tested on both outcomes.
 */
package unnamed

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicUtilsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        freshPreferences()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next intent that
     * was started, in start order.
     */
    private fun next(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun shareSettingsAndEqualizerOpenTheirScreens() {
        // The started intent carries the send intent under EXTRA_INTENT, so that is where the
        // action and the text are read.
        MusicUtils.shareApp(activity)
        val share = next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Listen with Music Player: https://play.google.com/store/apps/details?id="))

        MusicUtils.openAppSettings(activity, activity.packageName)
        val settings = next()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${activity.packageName}", settings.data.toString())

        // The session id is set before openEqualizer, which must copy it into the panel's intent
        // as EXTRA_AUDIO_SESSION; a missing extra would read as the default 0.
        AudioSessionHolder.get().setSessionId(42)
        MusicUtils.openEqualizer(activity)
        // The equalizer panel is started for a result, so its intent is in the for-result queue,
        // not the one next() reads.
        val equalizer = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, equalizer.action)
        assertEquals(42, equalizer.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0))
    }

    @Test
    fun greetingQuoteAvatarAndFonts() {
        // The greeting word is not fixed by the test, so any of the four is accepted, followed by
        // a blank line and the name.
        assertTrue(MusicUtils.getGreeting("Ann").matches(Regex("Good (Morning|Noon|Afternoon|Evening)\n\nAnn")))
        // A blank name gives the greeting alone, with no line break.
        assertFalse(MusicUtils.getGreeting(" ").contains("\n"))
        assertTrue(MusicUtils.getRandomQuote() in MusicUtils.musicQuotes)
        val avatar = MusicUtils.createLetterAvatar("Song")
        // Both the bitmap drawn from the avatar and the avatar's own bounds are 96 pixels wide.
        assertEquals(96, MusicUtils.drawableToBitmap(avatar).width)
        assertEquals(avatar.bounds.width(), 96)
        assertEquals(46, MusicUtils.fontList.size)
        // Each font's index must equal its position in the list, and loadFont must return a font
        // for every entry; the font's name is the failure message.
        MusicUtils.fontList.forEachIndexed { i, font ->
            assertEquals(i, font.index)
            assertNotNull(font.name, MusicUtils.loadFont(activity, font.font))
        }
    }

    @Test
    fun pathsComeFromTheMediaStoreAndSongsAreDeletedThroughIt() {
        // Three WAV files under Music, which serveMusicFolder then presents as the store's songs.
        val files = (1..3).map { writeWav(File(folder.root, "Music/Song$it.wav"), 1) }
        serveMusicFolder(folder.root)
        val songs = AppContainer.allSongs()
        // The first song's content uri must resolve back to the first file's path.
        assertEquals(files[0].path, MusicUtils.getPathFromUri(activity, MusicUtils.getSongUri(songs[0].id)))
        // An id the store does not hold resolves to an empty string, not null.
        assertEquals("", MusicUtils.getPathFromUri(activity, Uri.parse("content://media/external/audio/media/999")))

        // deleteSongs suspends, so it runs under runBlocking; it must remove the file on disk, not
        // only the store row.
        runBlocking { MusicUtils.deleteSongs(activity, songs.take(1)) }
        assertFalse(files[0].exists())
        var deleted = false
        // With no document uris, the callback only signals completion, and the flag is polled
        // until it flips.
        MusicUtils.deleteSongsWithCallback(activity, songs.drop(1), null) { deleted = true }
        idleUntil { deleted }
        assertTrue(files.none { it.exists() })
        assertTrue(AppContainer.allSongs().isEmpty())
    }

    @Test
    fun aDeletedFileLeavesTheMediaStore() {
        val file = writeWav(File(folder.root, "Music/Song.wav"), 1)
        serveMusicFolder(folder.root)
        // deleteMediaFile takes a file, not a song, and must remove that file's row from the
        // store.
        MusicUtils.deleteMediaFile(activity, file)
        assertTrue(AppContainer.allSongs().isEmpty())
    }

    @Test
    fun eachSongsDocumentIsDeletedWithItsOwnFile() {
        (1..3).map { writeWav(File(folder.root, "Music/Song$it.wav"), 1) }
        serveMusicFolder(folder.root)
        val documents = Robolectric.setupContentProvider(Documents::class.java, "documents")
        // The songs go in by descending id, with each document uri built from that song's title in
        // the same order, yet the expected deletions run by ascending id. So each uri must travel
        // with its own song, not with its place in the list: with ids 1, 2 and 3, the uri for id 3
        // goes in first but must be recorded last.
        val songs = AppContainer.allSongs().sortedByDescending { it.id }
        var deleted = false
        MusicUtils.deleteSongsWithCallback(activity, songs, songs.map { Uri.parse("content://documents/${it.title}") }) { deleted = true }
        idleUntil { deleted }
        assertEquals(songs.sortedBy { it.id }.map { "content://documents/${it.title}" }, documents.deleted.map { it.toString() })
    }

    @Test
    fun aRefusedDeleteReportsNothingDeleted() {
        // Registered as the media authority, Documents lists one song row for every query, and
        // every delete of it throws SecurityException.
        Robolectric.setupContentProvider(Documents::class.java, "media")
        var deleted = false
        MusicUtils.deleteSongsWithCallback(activity, listOf(Song(id = 1)), null) { deleted = true }
        // One pass of the main looper runs whatever the delete posted; a refused delete must not
        // reach the callback.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(deleted)
    }

    /** Records the documents it is asked to delete; as a media store, it lists one song and refuses deletes. */
    class Documents : ContentProvider() {
        /**
         * Document uris in the order call received them; one test compares this order.
         */
        val deleted = mutableListOf<Uri>()
        override fun onCreate() = true
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            // DocumentsContract.deleteDocument reaches a provider through call, with the
            // document's uri under EXTRA_URI; the method name is not checked here.
            deleted += extras!!.getParcelable(DocumentsContract.EXTRA_URI, Uri::class.java)!!
            return Bundle()
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_data")).apply { addRow(arrayOf(1L, "/music/Song.wav")) }
        /**
         * Any delete through this provider throws, which is how the media store refuses.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = throw SecurityException("not this app's")
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
