package unnamed

internal object ThrowableUtils {
    /**
     * Follows the cause chain to its last link; returns e itself when it has no cause.
     */
    fun getRootCause(e: Throwable): Throwable {
        var rootCause = e
        while (rootCause.cause != null) {
            rootCause = rootCause.cause!!
        }
        return rootCause
    }
}
