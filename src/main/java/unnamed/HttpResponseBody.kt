package unnamed

import io.ktor.utils.io.ByteReadChannel

/**
 * The body of a response: its bytes as they arrive.
 */
class HttpResponseBody(val content: ByteReadChannel)
