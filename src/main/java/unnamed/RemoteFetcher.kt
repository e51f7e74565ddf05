/*
 * Fetches a URL's body as text with one shared OkHttp client, and turns every failure into null
 * after logging it.
 */
package unnamed

import okhttp3.OkHttpClient
import okhttp3.Request

object RemoteFetcher {

    var client = OkHttpClient()

    /**
     * The body of a GET on [url], or null when the request fails or the server answers an error.
     */
    fun fetchText(url: String): String? = try {
        // execute blocks until the response arrives, and use closes the response on every path.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) response.body?.string() else null
        }
    } catch (e: Exception) {
        AppLog.logError(e)
        null
    }
}
