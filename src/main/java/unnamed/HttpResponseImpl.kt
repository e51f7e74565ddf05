package unnamed

import io.ktor.http.Headers
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext
import io.ktor.http.HttpProtocolVersion as HttpVersion
import io.ktor.http.HttpStatusCode as HttpStatus

/**
 * Response built from the [HttpResponseData] received for a [call].
 */
class HttpResponseImpl(
    override val call: HttpCall,
    responseData: HttpResponseData
) : HttpResponseBase() {
    /**
     * Every field comes from responseData at construction and does not track later changes to it.
     */
    override val coroutineContext: CoroutineContext = responseData.callContext
    override val status: HttpStatus = responseData.status
    override val version: HttpVersion = responseData.version
    override val headers: Headers = responseData.headers
    override val trailers: Headers = responseData.trailers
    /**
     * Falls back to a new empty Attributes when responseData has none.
     */
    override val attributes: Attributes = responseData.attributes as? Attributes
        ?: Attributes()
    override val body: HttpResponseBody = responseData.body
}
