/*
 * Adapts a Ktor ByteReadChannel into an OkHttp RequestBody, streaming the channel's bytes into the
 * request as it is written.
 */
package unnamed

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

internal class StreamRequestBody(
    private val length: Long?,
    private val block: () -> ByteReadChannel
) : RequestBody() {
    /**
     * A null length becomes -1, which OkHttp treats as unknown.
     */
    override fun contentLength(): Long = length ?: -1L

    override fun contentType(): MediaType? = null

    /**
     * Each write calls block for a fresh channel, so the body is marked as writable once.
     */
    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) {
        try {
            block().toInputStream().source().use { sink.writeAll(it) }
        } catch (e: IOException) {
            throw e
        } catch (e: Throwable) {
            throw StreamAdapterIOException(e)
        }
    }
}
