package unnamed

import android.app.Activity
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.net.Uri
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

    private fun next(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun shareSettingsAndEqualizerOpenTheirScreens() {
        MusicUtils.shareApp(activity)
        val share = next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Listen with Music Player: https://play.google.com/store/apps/details?id="))

        MusicUtils.openAppSettings(activity, activity.packageName)
        val settings = next()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${activity.packageName}", settings.data.toString())

        MusicUtils.openEqualizer(activity)
        val equalizer = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, equalizer.action)
        assertTrue(equalizer.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION))
    }

    @Test
    fun greetingQuoteAvatarAndFonts() {
        assertTrue(MusicUtils.getGreeting("Ann").matches(Regex("Good (Morning|Noon|Afternoon|Evening)\n\nAnn")))
        assertFalse(MusicUtils.getGreeting(" ").contains("\n"))
        assertTrue(MusicUtils.getRandomQuote() in MusicUtils.musicQuotes)
        val avatar = MusicUtils.createLetterAvatar("Song")
        assertEquals(96, MusicUtils.drawableToBitmap(avatar).width)
        assertEquals(avatar.bounds.width(), 96)
        assertEquals(46, MusicUtils.fontList.size)
        MusicUtils.fontList.forEachIndexed { i, font ->
            assertEquals(i, font.index)
            assertNotNull(font.name, MusicUtils.loadFont(activity, font.font))
        }
    }

    @Test
    fun pathsComeFromTheMediaStoreAndSongsAreDeletedThroughIt() {
        val files = (1..3).map { writeWav(File(folder.root, "Music/Song$it.wav"), 1) }
        serveMusicFolder(folder.root)
        val songs = AppContainer.allSongs()
        assertEquals(files[0].path, MusicUtils.getPathFromUri(activity, MusicUtils.getSongUri(songs[0].id)))
        assertEquals("", MusicUtils.getPathFromUri(activity, Uri.parse("content://media/external/audio/media/999")))

        runBlocking { MusicUtils.deleteSongs(activity, songs.take(1)) }
        assertFalse(files[0].exists())
        var deleted = false
        MusicUtils.deleteSongsWithCallback(activity, songs.drop(1), null) { deleted = true }
        idleUntil { deleted }
        assertTrue(files.none { it.exists() })
        assertTrue(AppContainer.allSongs().isEmpty())
    }
}
