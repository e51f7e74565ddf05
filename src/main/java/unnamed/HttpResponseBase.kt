/*
 * Declares the parts a response exposes as abstract values: its call, status, protocol version,
 * headers, trailers, attributes and body. Every response is also a CoroutineScope, so reading it
 * runs in that scope.
 */
package unnamed

import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.Attributes
import kotlinx.coroutines.CoroutineScope

/**
 * A response to a [call], with the scope it is read in.
 */
abstract class HttpResponseBase : CoroutineScope {
    abstract val call: HttpCall
    abstract val status: HttpStatusCode
    abstract val version: HttpProtocolVersion
    abstract val headers: Headers
    abstract val trailers: Headers
    abstract val attributes: Attributes
    abstract val body: HttpResponseBody
}
