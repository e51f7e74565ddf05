/*
 * Tests the Donate screen's purchase flow, with the products marked unloaded in setUp. Offline, a
 * tap only shows a toast and billing never becomes ready. Online, a tap first connects billing and
 * then starts the purchase, and the order of these steps is read from the log under the tag Music.
 */
package siva.app.music7pro.app.activities

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.R
import unnamed.BillingManager
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class DonateTest {

    @Before
    fun setUp() {
        freshPreferences()
        // Each test starts with the products unloaded, whatever an earlier test left behind.
        BillingManager.setProductsLoaded(false)
    }

    @Test
    fun offlineADonationOnlyTellsSo() {
        val donate = Robolectric.buildActivity(Donate::class.java).setup().get()
        // The network is removed after setup, so only the click sees the device as offline.
        shadowOf(donate.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        donate.requireViewById<View>(R.id.ivCoffee).performClick()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertFalse(BillingManager.isReady())
    }

    @Test
    fun billingConnectsFirstThenThePurchaseRunsAndEndsUnpaid() {
        val donate = Robolectric.buildActivity(Donate::class.java).setup().get()
        assertFalse(BillingManager.isReady())
        donate.requireViewById<View>(R.id.btnChair).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The log tells the steps: the connection's setup result, then the purchase of the product.
        val log = ShadowLog.getLogsForTag("Music").map { it.msg }
        // The setup result is expected to be logged as BILLING_UNAVAILABLE, and the product id
        // must appear in the log after it.
        val setup = log.indexOf(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE.toString())
        assertTrue(setup >= 0 && log.indexOf("music_7_pro_donate_chair") > setup)
        // No fragment is left on screen after the unpaid purchase ends.
        assertTrue(donate.supportFragmentManager.fragments.isEmpty())
    }
}
