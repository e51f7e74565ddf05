/*
 * Drives the no-media screen and the folder manager under Robolectric. Each button of the no-media
 * screen is pressed on a new instance, and the permission request or started activity it leaves
 * behind is read from the shadow. In the folder manager, the checkboxes are toggled and the song
 * library is watched as it follows. Test songs are written into a temporary folder that is handed
 * to serveMusicFolder before any screen reads the library. Preferences are reset before each test
 * so that a folder exclusion cannot carry into the next one.
 */
package siva.app.music7pro.app.activities

import android.Manifest
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File
import org.junit.Assert.assertArrayEquals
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
import siva.app.music7pro.R
import unnamed.AppContainer
import unnamed.freshPreferences
import unnamed.serveMusicFolder
import unnamed.writeWav

@RunWith(RobolectricTestRunner::class)
class NoMediaFoundTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = freshPreferences()

    /**
     * Each press ends the screen, so press builds a new activity every time. The isFinishing check
     * covers every button, including exit, which leaves no other trace.
     */
    private fun press(button: Int): NoMediaFound {
        val activity = Robolectric.buildActivity(NoMediaFound::class.java).setup().get()
        activity.requireViewById<android.view.View>(button).performClick()
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun eachButtonDoesWhatItSaysAndClosesTheScreen() {
        press(R.id.exitButton)
        // Robolectric records the permission request instead of showing a system prompt, so the
        // requested array is read back from the shadow.
        val granted = shadowOf(press(R.id.grantPermissionButton)).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_AUDIO), granted.requestedPermissions)
        assertEquals(Feedback::class.java.name, shadowOf(press(R.id.feedbackButton)).nextStartedActivity.component!!.className)
        assertEquals(
            ActivityManageFolders::class.java.name,
            shadowOf(press(R.id.manageFoldersButton)).nextStartedActivity.component!!.className
        )
    }

    @Test
    fun excludingAFolderRemovesItsSongsFromTheLibrary() {
        writeWav(File(folder.root, "Rock/Loud.wav"), 90)
        writeWav(File(folder.root, "Jazz/Soft.wav"), 90)
        serveMusicFolder(folder.root)
        val activity = Robolectric.buildActivity(ActivityManageFolders::class.java).setup().get()
        val content = activity.requireViewById<ViewGroup>(android.R.id.content)
        // The layout is walked by position: the content root is a ScrollView holding a
        // LinearLayout with one CheckBox per folder. Any change to that nesting breaks these
        // casts.
        val list = (content.getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
        val boxes = (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.associateBy { it.text.toString() }
        // associateBy keeps the list order, so the keys show the folders in the screen's sorted
        // order. Only Jazz and Rock, the folders that hold written songs, start checked.
        assertEquals(listOf("Call", "Jazz", "Record", "Rock", "Telegram", "WhatsApp"), boxes.keys.toList())
        assertEquals(listOf(false, true, false, true, false, false), boxes.values.map { it.isChecked })

        // allSongs is read straight after the box changes, with no looper idle. The library must
        // therefore reflect the exclusion as soon as the check state is set, and again when it is
        // restored.
        boxes.getValue("Rock").isChecked = false
        assertEquals(listOf("Soft"), AppContainer.allSongs().map { it.title })
        boxes.getValue("Rock").isChecked = true
        assertEquals(listOf("Loud", "Soft"), AppContainer.allSongs().map { it.title })
    }
}
