/*
 * Tests helpers built on Ktor and OkHttp types. They cover a case-aware multi-map of string
 * values, WebSocket frame opcodes, a hex codec with random bytes, an int array pool with an entry
 * printer, a request body that streams a byte channel, socket builder defaults, and pipeline
 * phases with response attributes. Most checks are single calls with known inputs and outputs. The
 * string-values case is the exception: its appends, sets and lookups act on one object, so their
 * order decides the results.
 */
package unnamed

import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.parametersOf
import io.ktor.util.Attributes
import io.ktor.utils.io.ByteReadChannel
import java.io.IOException
import java.nio.channels.Selector
import kotlin.coroutines.EmptyCoroutineContext
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class KtorPiecesTest {

    @Test
    fun stringValuesAreMultiMapsWithCaseRulesAndValidation() {
        // The first argument turns on case-insensitive names, so "Accept" and "ACCEPT" share one
        // entry holding both values.
        val values = object : StringValuesImpl(true, 8) {}
        values.append("Accept", "a")
        values.appendAll("ACCEPT", listOf("b"))
        values["x"] = "1"
        // Setting a name replaces all of its values, so after "1" under x and "2" under X only "2"
        // is left.
        values["X"] = "2"
        values.appendAll(parametersOf("p", "q"))
        assertEquals(listOf("a", "b"), values.getAll("accept"))
        assertEquals("2", values["x"])
        // contains matches the name regardless of case but the value exactly.
        assertTrue(values.contains("P", "q"))
        values.clear()
        assertTrue(values.isEmpty)

        val strict = object : StringValuesImpl(false, 4) {
            override fun validateValue(value: String) = require(value.isNotEmpty())
        }
        strict["k"] = "v"
        // The rejected empty value throws before anything changes, so "v" stays the only value.
        runCatching { strict["k"] = "" }
        assertEquals(listOf("v"), strict.getAll("k"))
        // This map is case-sensitive, so "K" is a different name and has no value.
        assertNull(strict["K"])

        val params = Parameters(mapOf("Name" to listOf("a", "b")))
        assertEquals(listOf("a", "b"), params.getAll("NAME"))
        assertTrue(params.toString().startsWith("Parameters "))
    }

    @Test
    fun opcodesHexAndPool() {
        // fromCode knows only the codes 1, 2, 8, 9 and 10; other codes such as 3 and 11, and
        // negative codes, give null.
        assertEquals(
            listOf(FrameOpcode.TEXT, FrameOpcode.BINARY, FrameOpcode.CLOSE, FrameOpcode.PING, FrameOpcode.PONG, null, null, null),
            listOf(1, 2, 8, 9, 10, 3, 11, -1).map(FrameOpcode::fromCode)
        )
        // Each byte becomes two lowercase hex digits with a leading zero where needed, so 0 gives
        // "00" and -1 gives "ff".
        assertEquals("00af10ff", HexCodec.toHex(byteArrayOf(0, 0xAF.toByte(), 0x10, -1)))
        val random = HexCodec.randomBytes(100)
        assertEquals(100, random.size)
        // Two independent draws of 100 random bytes being equal is vanishingly unlikely, so a
        // match would mean the bytes are not random.
        assertFalse(random.contentEquals(HexCodec.randomBytes(100)))

        val pool = IntArrayPool.getPool()
        val array = pool.borrow()
        assertEquals(512, array.size)
        pool.recycle(array)
        // A recycled array is handed out again by the next borrow.
        assertSame(array, pool.borrow())
        val out = StringBuilder()
        IntArrayPool.writeEntries(object : EntrySource {
            override fun size() = 2
            override fun keyAt(index: Int) = "k$index"
            override fun valueAt(index: Int) = "v$index"
        }, "  ", out)
        // Each entry gets its own line: the prefix, the key, " => " and the value.
        assertEquals("  k0 => v0\n  k1 => v1\n", out.toString())
    }

    @Test
    fun streamBodySendsTheChannelAndWrapsOtherFailures() {
        val sink = Buffer()
        val body = StreamRequestBody(null) { ByteReadChannel("hello".toByteArray()) }
        body.writeTo(sink)
        assertEquals("hello", sink.readUtf8())
        // With no length given, the body reports -1 as its content length.
        assertEquals(-1L, body.contentLength())
        val e = assertThrows(IOException::class.java) { StreamRequestBody(3) { error("gone") }.writeTo(Buffer()) }
        // A non-IO failure in the channel supplier comes out as a StreamAdapterIOException, which
        // is a kind of IOException.
        assertTrue(e is StreamAdapterIOException)
    }

    @Test
    fun socketBuilderDefaultsTurnBooleanOptionsOn() {
        Selector.open().use { selector ->
            val general = bind(selector)
            // withDefaults returns the same builder it was called on.
            assertSame(general, general.withDefaults())
            assertTrue(general.options is ConfigScope.Options)
            val noDelay = ConfigScope.BooleanOption()
            SelectorBinding(selector, noDelay).withDefaults()
            // Given a boolean option, withDefaults switches it on.
            assertTrue(noDelay.isOn)
        }
    }

    @Test
    fun pipelinePhasesAndResponseAttributes() {
        // The phases keep this fixed order.
        assertEquals(listOf("Before", "State", "Monitoring", "Engine", "Receive"), ServiceState(true).items.map { it.name })
        val data = HttpResponseData(
            EmptyCoroutineContext, HttpStatusCode.OK, HttpProtocolVersion.HTTP_1_1, Headers.Empty, Headers.Empty,
            null, HttpResponseBody(ByteReadChannel.Empty)
        )
        // When the data carries no attributes, the response starts with an empty set.
        assertTrue(HttpResponseImpl(HttpCall(), data).attributes.allKeys.isEmpty())
        val attributes = Attributes()
        // When the data carries attributes, the response uses that same instance.
        assertSame(attributes, HttpResponseImpl(HttpCall(), data.copy(attributes = attributes)).attributes)
    }
}
