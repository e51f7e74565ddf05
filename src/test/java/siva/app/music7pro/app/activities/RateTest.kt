/*
 * Covers the rating screen's three exits. With the app flagged debuggable, startReviewFlow takes
 * its fake path and stores the rated flag. Without the flag, the flow is expected to fail and fall
 * back to a store page intent. Back opens the player and finishes the screen. Results arrive
 * asynchronously, so each one is awaited with idleUntil.
 */
package siva.app.music7pro.app.activities

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PlayerSettings
import unnamed.freshPreferences
import unnamed.idleUntil

@RunWith(RobolectricTestRunner::class)
class RateTest {

    @Before
    fun setUp() = freshPreferences()

    @Test
    fun inADebugBuildTheFakeReviewRunsAndMarksRated() {
        val rate = Robolectric.buildActivity(Rate::class.java).setup().get()
        // The debuggable flag is set on the live ApplicationInfo after setup, so it is already in
        // place when startReviewFlow runs.
        rate.applicationInfo.flags = rate.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        rate.startReviewFlow()
        idleUntil { PlayerSettings.prefs().getRated() }
        assertTrue(PlayerSettings.prefs().getRated())
    }

    @Test
    fun aFailingReviewOpensTheStorePage() {
        val rate = Robolectric.buildActivity(Rate::class.java).setup().get()
        rate.startReviewFlow()
        idleUntil { shadowOf(rate).peekNextStartedActivity() != null }
        val store = shadowOf(rate).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=siva.app.music7pro", store.data.toString())
        // The store fallback leaves the rated flag unset, so the app can still ask again later.
        assertFalse(PlayerSettings.prefs().getRated())
    }

    @Test
    fun backOpensThePlayer() {
        val rate = Robolectric.buildActivity(Rate::class.java).setup().get()
        rate.onBackPressedDispatcher.onBackPressed()
        // The main looper is idled so that any work posted by the back callback has run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(M7Player::class.java.name, shadowOf(rate).nextStartedActivity.component?.className)
        assertTrue(rate.isFinishing)
    }
}
