package unnamed

import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext

/**
 * What an engine received for a call: status line, headers, trailers and body, the context the
 * call ran in, and its attributes (null when it has none).
 */
data class HttpResponseData(
    val callContext: CoroutineContext,
    val status: HttpStatusCode,
    val version: HttpProtocolVersion,
    val headers: Headers,
    val trailers: Headers,
    val attributes: Attributes?,
    val body: HttpResponseBody
)
