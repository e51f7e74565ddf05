/*
 * Returns the java.util.logging logger named okio.Okio, which okio writes its warnings to.
 */
package unnamed

import java.util.logging.Logger

/**
 * The log that okio writes its own warnings to.
 */
object IoLogging {
    fun logger(): Logger = Logger.getLogger("okio.Okio")
}
