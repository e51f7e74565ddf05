/*
 * Holds the shared Json instance and builds a fresh OkHttp-backed HttpClient on each createClient
 * call.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.serialization.json.Json

/**
 * The app's HTTP access: Ktor on OkHttp, and the JSON reader of the answers.
 */
object NetworkClient {
    /**
     * The default Json configuration.
     */
    val json: Json = Json

    /**
     * A new client; whoever takes it closes it.
     */
    fun createClient(): HttpClient = HttpClient(OkHttp)
}
