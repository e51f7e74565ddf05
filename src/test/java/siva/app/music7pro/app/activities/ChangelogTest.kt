/*
 * Checks the Changelog screen's fetch flow against a local MockWebServer. setUp swaps
 * RemoteFetcher's shared OkHttp client for one whose interceptor keeps each request's path but
 * sends it to the mock server, and tearDown puts the saved client back. The tests follow the
 * screen's states through view visibility: the loading indicator shows while waiting or offline,
 * the text shows once a non-empty body arrives, and the retry button shows after an error or an
 * empty body.
 */
package siva.app.music7pro.app.activities

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import siva.app.music7pro.R
import unnamed.RemoteFetcher
import unnamed.freshPreferences
import unnamed.idleUntil

@RunWith(RobolectricTestRunner::class)
class ChangelogTest {

    private val server = MockWebServer()
    /**
     * Read when the test instance is built, which is before setUp replaces the client, so tearDown
     * can restore it for other tests.
     */
    private val original = RemoteFetcher.client

    /** The changelog's address stays in the code; its requests are answered by [server]. */
    @Before
    fun setUp() {
        freshPreferences()
        // Only the encoded path is carried over; scheme, host and port come from server.url, so
        // the queued MockResponses answer the requests in order.
        RemoteFetcher.client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(server.url(chain.request().url.encodedPath)).build())
        }.build()
    }

    @After
    fun tearDown() {
        RemoteFetcher.client = original
        server.shutdown()
    }

    private fun Changelog.visible(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun offlineNothingIsFetched() {
        val connectivity = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(Changelog::class.java).setup().get()
        // Gives any background fetch time to start before the looper runs, so a request count of
        // zero shows that none was made.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, server.requestCount)
        assertEquals(true, activity.visible(R.id.avlLoading))
    }

    @Test
    fun onlineTheFetchedTextShowsAndTheLoaderHides() {
        server.enqueue(MockResponse().setBody("2.0: new player"))
        val activity = Robolectric.buildActivity(Changelog::class.java).setup().get()
        idleUntil { !activity.visible(R.id.avlLoading) }
        assertEquals("2.0: new player", activity.requireViewById<TextView>(R.id.tvChangelog).text.toString())
        assertEquals(false, activity.visible(R.id.sbRetry))
        assertEquals("/example-dev/Music-7-Pro/master/Music_7_Pro_Changelog.txt", server.takeRequest().path)
    }

    @Test
    fun aFailedOrEmptyFetchShowsRetryAndRetryFetchesAgain() {
        // Three responses answer the three fetches in order. The 500 and the empty body each lead
        // to the retry button, and the third supplies the text.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody(""))
        server.enqueue(MockResponse().setBody("3.0"))
        val activity = Robolectric.buildActivity(Changelog::class.java).setup().get()
        idleUntil { activity.visible(R.id.sbRetry) }
        activity.requireViewById<View>(R.id.sbRetry).performClick()
        assertEquals(true, activity.visible(R.id.avlLoading))
        // Waits until the second request has been answered and retry shows again, since an empty
        // body is treated like a failure.
        idleUntil { server.requestCount == 2 && activity.visible(R.id.sbRetry) }
        activity.requireViewById<View>(R.id.sbRetry).performClick()
        idleUntil { !activity.visible(R.id.sbRetry) }
        assertEquals("3.0", activity.requireViewById<TextView>(R.id.tvChangelog).text.toString())
        assertEquals(false, activity.visible(R.id.avlLoading))
    }
}
