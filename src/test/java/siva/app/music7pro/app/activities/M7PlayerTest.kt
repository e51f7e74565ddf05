/*
 * Tests M7Player under Robolectric with one served song and the intro marked finished. open builds
 * and sets up the activity, drains the main looper and records the controller, so tearDown can
 * destroy every player and run the work they queued. The tests cover the window and task setup,
 * the switch to NoMediaFound when there are no songs, toasts and bar colours per theme. They also
 * cover the visualization fragment, picking and storing a wallpaper, back navigation among the
 * player's screens and how the overlay permission result reaches MediaItem.current.
 */
package siva.app.music7pro.app.activities

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Toast
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.R
import unnamed.AppSettings
import unnamed.FragQueue
import unnamed.LibraryCategory
import unnamed.MediaItem
import unnamed.PlayerDefault
import unnamed.PlayerSettings
import unnamed.SurfaceController
import unnamed.VisualizationFragment
import unnamed.freshPlayback
import unnamed.freshPreferences
import unnamed.serveMusicFolder
import unnamed.writePicture
import unnamed.writeWav

@RunWith(RobolectricTestRunner::class)
class M7PlayerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        // Writes Song.wav inside Music and serves the Music folder itself.
        serveMusicFolder(writeWav(File(folder.root, "Music/Song.wav"), 60).parentFile!!)
        PlayerSettings.prefs().setIntroFinished(true)
    }

    private val opened = mutableListOf<ActivityController<M7Player>>()

    /**
     * The players end with the test, and the work they left runs, so that nothing of them (their
     * drawing, Compose's pending snapshot notices) runs on into the next test.
     */
    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The looper is drained after setup, so the content and fragments the player posts are in
     * place before any assertion.
     */
    private fun open(): ActivityController<M7Player> = Robolectric.buildActivity(M7Player::class.java)
        .also { opened += it }.setup().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun startsWithItsWindowTaskAndContentAndTheFluidAsThePreferenceSays() {
        val player = open().get()
        assertEquals(Color.BLACK, (player.window.decorView.background as ColorDrawable).color)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        // Reads the task description from Activity's private field by reflection, to check the
        // label that was set.
        val task = Activity::class.java.getDeclaredField("mTaskDescription").apply { isAccessible = true }
            .get(player) as ActivityManager.TaskDescription
        assertEquals("Music Player", task.label)
        assertTrue(player.isContentReady())
        // Without the pro fluid preference, the fluid surface stays hidden and SurfaceController
        // holds no engine.
        assertEquals(View.GONE, player.getBinding().clickableSurfaceView.visibility)
        assertNull(SurfaceController.ntv)

        // A second player, opened after the preference is enabled, shows the surface and creates
        // the engine.
        PlayerSettings.prefs().setProFluid(true)
        val fluid = open().get()
        assertEquals(View.VISIBLE, fluid.getBinding().clickableSurfaceView.visibility)
        assertNotNull(SurfaceController.ntv)
    }

    @Test
    fun withoutSongsThePlayerGivesWayToNoMediaFound() {
        // Deleting the only song and serving the root leaves no songs, so the player finishes and
        // hands over to NoMediaFound.
        folder.root.resolve("Music/Song.wav").delete()
        serveMusicFolder(folder.root)
        val player = open().get()
        assertTrue(player.isFinishing)
        assertEquals(NoMediaFound::class.java.name, shadowOf(player).nextStartedActivity.component?.className)
    }

    @Test
    fun showToastPrefersTheResourceFallsBackToShortAndShowsNothingWithoutText() {
        val player = open().get()
        // The resource takes precedence over the text and gives Retry.
        player.showToast(R.string.retry, "text", false)
        assertEquals("Retry", ShadowToast.getTextOfLatestToast())
        player.showToast(null, "Saved", true)
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        // Blank text still shows a toast, but a short one even though long was asked for.
        player.showToast(null, " ", true)
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
        val shown = ShadowToast.shownToastCount()
        // With neither a resource nor a text, nothing is shown, so the toast count stays the same.
        player.showToast(null, null, true)
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun applyThemeColoursTheBarsByTheme() {
        val player = open().get()
        PlayerSettings.prefs().setThemeColor(Color.RED)
        fun bars() = player.window.statusBarColor to player.window.navigationBarColor
        // Called with true, applyTheme gives transparent bars even though a red theme colour is
        // stored.
        player.applyTheme(true)
        assertEquals(Color.TRANSPARENT to Color.TRANSPARENT, bars())
        AppSettings.instance().selectedTheme = 8 // theme id 7
        player.applyTheme(false)
        assertEquals(Color.RED to Color.RED, bars())
        AppSettings.instance().selectedTheme = 20 // theme id 19
        player.applyTheme(false)
        assertEquals(Color.TRANSPARENT to Color.TRANSPARENT, bars())
        // With selectedTheme still 20, Night mode gives white bars and Day mode black.
        for ((mode, color) in listOf("Night" to Color.WHITE, "Day" to Color.BLACK)) {
            PlayerSettings.prefs().setThemeMode(mode)
            player.applyTheme(false)
            assertEquals(color to color, bars())
        }
        // Theme 1 gives transparent bars even with a mode set.
        AppSettings.instance().selectedTheme = 1
        player.applyTheme(false)
        assertEquals(Color.TRANSPARENT to Color.TRANSPARENT, bars())
    }

    @Test
    fun theVisualizationShowsWithThePreferenceAndPermissionAndHidesWhilePaused() {
        PlayerSettings.prefs().setPlayerVisualization(true)
        val controller = open()
        val player = controller.get()
        // Counts as shown only when the frame is visible and the fragment is found by its tag.
        fun shown() = player.getBinding().flVisualization.visibility == View.VISIBLE &&
            player.supportFragmentManager.findFragmentByTag(VisualizationFragment.host.tag()) != null
        assertTrue(shown())
        // After pause at least one of the two is gone, and after resume both are back.
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown())
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown())
        // With the preference on, updateVisualization(true, true, false) keeps the frame visible;
        // once it is off, the same call hides the visualization.
        player.updateVisualization(true, true, false)
        assertTrue(player.getBinding().flVisualization.visibility == View.VISIBLE)
        PlayerSettings.prefs().setPlayerVisualization(false)
        player.updateVisualization(true, true, false)
        assertFalse(shown())
    }

    @Test
    fun aPickedWallpaperIsScaledCachedStoredAndShown() {
        val player = open().get()
        // Granting both image permissions lets requestMediaPermission go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
        val picture = writePicture(File(folder.root, "picture.png"))
        player.requestMediaPermission()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(player).nextStartedActivityForResult
        // The picker result comes back as if the file had been chosen.
        shadowOf(player).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val saved = File(PlayerSettings.prefs().getBgWallpaper())
        // The stored path lies directly in the cache directory, and the bitmap shown covers at
        // least the display size in both directions.
        assertEquals(player.cacheDir, saved.parentFile)
        val art = (player.getBinding().clContent.background as BitmapDrawable).bitmap
        val screen = player.resources.displayMetrics
        assertTrue(art.width >= screen.widthPixels && art.height >= screen.heightPixels)

        // A second pick, this time of a file that does not exist, must end in the error toast.
        player.requestMediaPermission()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(player).receiveResult(
            shadowOf(player).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(folder.root, "missing.png")))
        )
        assertEquals("Could not use that picture", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accessToSelectedPhotosAloneOpensThePicker() {
        val player = open().get()
        player.requestMediaPermission()
        val request = shadowOf(player).lastRequestedPermission
        // Only the second of the requested permissions is granted, and that alone must be enough
        // to open the photo picker.
        player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every intent started for a result, since the picker need not be the first one.
        val started = generateSequence { shadowOf(player).nextStartedActivityForResult }.map { it.intent.action }.toList()
        assertTrue(MediaStore.ACTION_PICK_IMAGES in started)
    }

    @Test
    fun backOnAScreenOfThePlayerShowsTheSkinAgainAndOnTheSkinLeavesThePlayer() {
        val player = open().get()
        // The presenter is MediaItem.current, which is set once the player is open; the !! fails
        // the test otherwise.
        val presenter = MediaItem.current!!
        fun shown() = player.supportFragmentManager.findFragmentById(R.id.clContent)
        fun back() {
            player.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Each way of leaving the skin (a library category, home, dashboard or the queue) must
        // come back to PlayerDefault after one back press.
        for (show in listOf({ presenter.start(LibraryCategory.ALL_SONGS) }, presenter::showHome, presenter::showDashboard,
            { presenter.openFragment(FragQueue.newInstance()) })) {
            show()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(shown() is PlayerDefault)
            back()
            assertTrue(shown() is PlayerDefault)
        }
        // Back pressed on PlayerDefault itself finishes the player.
        back()
        assertTrue(player.isFinishing)
    }

    @Test
    fun theSavedWallpaperShowsAtStartAndTheCoverThemeNewlyChosenAsksForAPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
        val picture = writePicture(File(folder.root, "wallpaper.png"))
        PlayerSettings.prefs().setBgWallpaper(picture.absolutePath)
        // The wallpaper path is saved before the player opens, so the content background must show
        // it at start.
        val controller = open()
        val player = controller.get()
        assertEquals(20, (player.getBinding().clContent.background as BitmapDrawable).bitmap.width)
        // After each theme change, a pause and resume check the theme again: theme 3 starts no
        // picker, while theme 1 starts one.
        for ((theme, asks) in listOf(3 to false, 1 to true)) {
            AppSettings.instance().selectedTheme = theme
            controller.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(asks, shadowOf(player).nextStartedActivityForResult != null)
        }
    }

    @Test
    fun theOverlayPermissionResultReachesThePresenter() {
        val player = open().get()
        var result: Int? = null
        // Replaces the result handler's callback to capture the code that is delivered to the
        // presenter.
        MediaItem.current!!.getResultHandler()!!.onResult = { code, _ -> result = code }
        player.requestOverlayPermission()
        val request = shadowOf(player).nextStartedActivityForResult
        // The request opens the system settings screen for the overlay permission, and the cancel
        // sent back must reach the callback unchanged.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, result)
    }
}
