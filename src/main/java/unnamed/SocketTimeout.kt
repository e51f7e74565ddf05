/*
 * Okio AsyncTimeout bound to a socket: when the deadline passes it closes the socket so blocked
 * reads and writes fail. The exception it produces is a SocketTimeoutException that keeps the
 * original cause when one exists.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import okio.AsyncTimeout

internal class SocketTimeout(private val socket: Socket) : AsyncTimeout() {

    override fun newTimeoutException(cause: IOException?): IOException =
        SocketTimeoutException("timeout").apply { if (cause != null) initCause(cause) }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            IoLogging.logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e)
        } catch (e: AssertionError) {
            if (SocketErrors.isIgnorable(e)) {
                IoLogging.logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e)
            } else throw e
        }
    }
}
