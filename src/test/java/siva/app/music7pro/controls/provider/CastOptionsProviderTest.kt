/*
 * Checks that CastOptionsProvider points both the media notification and the expanded controller
 * at M7Player, so tapping either one leads back to the player. Both settings come from
 * castMediaOptions, which must be present.
 */
package siva.app.music7pro.controls.provider

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import siva.app.music7pro.app.activities.M7Player

@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {

    @Test
    fun theNotificationAndTheExpandedControllerOpenThePlayer() {
        val media = CastOptionsProvider().getCastOptions(RuntimeEnvironment.getApplication()).castMediaOptions!!
        assertEquals(M7Player::class.java.name, media.notificationOptions!!.targetActivityClassName)
        assertEquals(M7Player::class.java.name, media.expandedControllerActivityClassName)
    }
}
