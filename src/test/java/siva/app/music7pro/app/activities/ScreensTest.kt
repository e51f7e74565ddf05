/*
 * Checks behaviour shared by the simple screens. Each screen must apply the language saved in
 * preferences over the device's language, and use the device locale when none is saved. Each must
 * finish on back. The two animated screens must also have their background animation running, and
 * must set the system bars to swipe-to-show only while full screen is on. Preferences are reset
 * first so that a saved language cannot leak from one test to another.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.PlayerSettings
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * These screens share the language and back handling. Each screen's simple name is used as the
     * assertion message, so a failure names the screen.
     */
    private val screens = listOf(
        Changelog::class.java, CrashView::class.java, ExceptionView::class.java,
        Feedback::class.java, SdCardAccessGuide::class.java
    )

    @Before
    fun setUp() = freshPreferences()

    /**
     * Reads the first locale of the activity's own resources, which is where a per-screen language
     * override shows up.
     */
    private fun language(activity: Activity) = activity.resources.configuration.locales[0].language

    @Test
    fun everyScreenAppliesTheSavedLanguageAndLeavesOnBack() {
        PlayerSettings.prefs().setAppLanguage("de")
        for (screen in screens) {
            val activity = Robolectric.buildActivity(screen).setup().get() as ComponentActivity
            assertEquals(screen.simpleName, "de", language(activity))
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(screen.simpleName, activity.isFinishing)
        }
    }

    @Test
    @Config(qualifiers = "fr")
    fun withoutASavedLanguageTheSystemLanguageApplies() {
        val activity = Robolectric.buildActivity(Feedback::class.java).setup().get()
        assertEquals("fr", language(activity))
    }

    @Test
    fun animatedBackgroundRunsAndFullScreenFollowsThePreference() {
        for (screen in listOf(Changelog::class.java, SdCardAccessGuide::class.java)) {
            for (fullScreen in listOf(false, true)) {
                PlayerSettings.prefs().setFullScreen(fullScreen)
                val activity = Robolectric.buildActivity(screen).setup().get()
                // The first child of the content view is the layout root. Its background must be
                // an AnimationDrawable that is already running once setup returns.
                val root = activity.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
                assertTrue((root.background as AnimationDrawable).isRunning)
                val bars = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                // Swipe-to-show transient bars mark full screen. The behaviour must be set when
                // the preference is true and absent when it is false, and both values are tried on
                // both screens.
                assertEquals(
                    fullScreen,
                    bars.systemBarsBehavior == WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                )
            }
        }
    }
}
