/*
 * Checks the result the SD card guide hands back to its caller: confirm finishes it with
 * RESULT_OK, and back finishes it with RESULT_CANCELED. Separate instances are used because each
 * path ends its activity.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import siva.app.music7pro.R
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class SdCardAccessGuideTest {

    @Before
    fun setUp() = freshPreferences()

    @Test
    fun confirmGivesOkAndBackGivesCanceled() {
        val confirmed = Robolectric.buildActivity(SdCardAccessGuide::class.java).setup().get()
        confirmed.requireViewById<android.view.View>(R.id.btnConfirm).performClick()
        assertTrue(confirmed.isFinishing)
        // The shadow keeps the result code that was set before finish, so it can be read even
        // though the screen is closing.
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).resultCode)

        val canceled = Robolectric.buildActivity(SdCardAccessGuide::class.java).setup().get()
        canceled.onBackPressedDispatcher.onBackPressed()
        assertTrue(canceled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(canceled).resultCode)
    }
}
