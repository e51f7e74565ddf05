/*
 * Discards every message, because log has an empty body.
 */
package unnamed

/**
 * The logger a [DependencyContainer] starts with: like Koin's default, it drops every message
 * until setupLogger gives another.
 */
class DefaultLogger : MessageLogger {
    override fun log(message: String) {}
}
