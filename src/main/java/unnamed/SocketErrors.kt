package unnamed

/**
 * Socket errors that are known platform faults rather than faults of the caller.
 */
object SocketErrors {
    /**
     * True for the AssertionError that some Android versions throw from a socket's getsockname
     * call: it has a cause, and its message says "getsockname failed".
     */
    fun isIgnorable(e: AssertionError): Boolean =
        e.cause != null && e.message?.contains("getsockname failed") == true
}
