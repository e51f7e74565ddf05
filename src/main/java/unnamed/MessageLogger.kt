/*
 * A single-method fun interface, so a lambda can stand in for a logger.
 */
package unnamed

/**
 * Where a [DependencyContainer] writes its messages.
 */
fun interface MessageLogger {
    fun log(message: String)
}
