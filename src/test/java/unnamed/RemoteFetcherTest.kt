/*
 * Checks that RemoteFetcher.fetchText returns the response body on success, and null both for an
 * HTTP error status and once the server is gone.
 */
package unnamed

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteFetcherTest {

    @Test
    fun fetchTextGivesTheBodyAndNullOnAnErrorOrNoServer() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("1.0: first release"))
            // Queued responses are served in order: the first call gets the body and the second
            // gets the 404.
            server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))
            assertEquals("1.0: first release", RemoteFetcher.fetchText(server.url("/log.txt").toString()))
            assertNull(RemoteFetcher.fetchText(server.url("/log.txt").toString()))
            server.shutdown()
            // After shutdown nothing listens at the URL, so this call takes the no-server path.
            assertNull(RemoteFetcher.fetchText(server.url("/log.txt").toString()))
        }
    }
}
