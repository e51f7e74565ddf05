/*
 * Checks which songs the library's media query returns. Five WAV files are served, one of them 30
 * seconds long and one in a WhatsApp folder, and the titles are read back as the settings change.
 * Each setting and the permission change build on the ones before, so the assertions must stay in
 * this order.
 */
package unnamed

import android.Manifest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaQueriesTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        freshPreferences()
        // Band/Album gives both songs a folder named Album, which the later exclusion uses.
        writeWav(File(folder.root, "Band/Album/Long.wav"), 90)
        writeWav(File(folder.root, "Band/Album/Short.wav"), 30)
        writeWav(File(folder.root, "WhatsApp/Voice.wav"), 90)
        writeWav(File(folder.root, "Callbacks/Kept.wav"), 90)
        writeWav(File(folder.root, "Bob's/Tune.wav"), 90)
        serveMusicFolder(folder.root)
    }

    private fun titles() = AppContainer.allSongs().map { it.title }

    @Test
    fun theSelectionLeavesOutShortTracksAndEachExcludedFolderName() {
        // The default names leave out WhatsApp, but not a folder that only starts like "Call".
        assertEquals(listOf("Kept", "Long", "Short", "Tune"), titles())

        PlayerSettings.prefs().setSkipMusicLessThan60Sec(true)
        // Short, at 30 seconds, falls under the 60-second limit.
        assertEquals(listOf("Kept", "Long", "Tune"), titles())

        // Saved names replace the defaults; a quote in a name stays inside the SQL text.
        PlayerSettings.prefs().setDisabledFolders(setOf("Bob's", "Album"))
        // The saved names drop Long, Short and Tune, and since WhatsApp is no longer excluded,
        // Voice comes back.
        assertEquals(listOf("Kept", "Voice"), titles())

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Without permission to read music, the query returns no songs.
        assertEquals(emptyList<String>(), titles())
    }
}
