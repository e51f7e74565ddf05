package unnamed

import java.io.IOException

/**
 * An IOException that carries a failure of the stream adapter that feeds a request body.
 */
class StreamAdapterIOException(cause: Throwable) : IOException(cause)
