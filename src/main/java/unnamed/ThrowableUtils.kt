package unnamed

import java.util.concurrent.CancellationException

/**
 * Unwraps nested cancellation exceptions and returns the first cause that is
 * not a cancellation exception. Falls back to this exception when the chain
 * ends without a cause or a cancellation exception is its own cause.
 */
fun Throwable.unwrapCancellation(): Throwable {
    var current: Throwable? = this

    while (current is CancellationException) {
        val parent = current.cause
        // A cancellation that is its own cause would loop forever, so return the receiver instead.
        if (current == parent) return this
        current = parent
    }

    return current ?: this
}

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
