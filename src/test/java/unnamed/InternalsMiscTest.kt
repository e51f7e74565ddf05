/*
 * Checks small internal helpers one at a time under Robolectric: an image target that puts
 * drawables on an ImageView, a socket timeout that closes its socket, segment sentinels,
 * unwrapping of cancellation and cause chains, and a converter from metadata to item references.
 * Each test builds its own objects, so the tests share no state and can run in any order.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InternalsMiscTest {

    @Test
    fun imageTargetShowsEachDrawableOfARequest() {
        val view = ImageView(RuntimeEnvironment.getApplication())
        val target = ImageViewTarget(view)
        val red = ColorDrawable(Color.RED)
        // onSuccess puts the drawable on the view, and onStart with null then clears it, so the
        // view shows only the latest drawable of a request.
        target.onSuccess(red)
        assertSame(red, view.drawable)
        target.onStart(null)
        assertNull(target.getDrawable())
        // Equality follows the wrapped view: two targets over the same view are equal, and targets
        // over different views are not.
        assertEquals(target, ImageViewTarget(view))
        assertNotEquals(target, ImageViewTarget(ImageView(RuntimeEnvironment.getApplication())))
    }

    @Test
    fun socketTimeoutClosesTheSocket() {
        val socket = Socket()
        val timeout = SocketTimeout(socket).apply { timeout(20, TimeUnit.MILLISECONDS) }
        val e = assertThrows(SocketTimeoutException::class.java) {
            // The block ends only once the socket is closed, so the test passes only if the 20 ms
            // timeout closes the socket and then reports a SocketTimeoutException with the message
            // "timeout".
            timeout.withTimeout { while (!socket.isClosed) Thread.sleep(5) }
        }
        assertEquals("timeout", e.message)
    }

    @Test
    fun sentinelSegmentsAndCauseChains() {
        assertTrue(isSentinel(SegmentSentinel))
        assertFalse(isSentinel(Any()))
        assertEquals("Does not contain segment", assertThrows(IllegalStateException::class.java) { asSegment(SegmentSentinel) }.message)
        val segment = object : Segment() {}
        assertSame(segment, asSegment(segment))

        val root = IOException("disk")
        val inner = CancellationException("inner").apply { initCause(root) }
        // unwrapCancellation walks through nested CancellationExceptions to the first cause of
        // another kind: outer, then inner, then the IOException.
        assertSame(root, CancellationException("outer").apply { initCause(inner) }.unwrapCancellation())
        val lone = CancellationException("alone")
        // With no cause to follow, the exception itself comes back.
        assertSame(lone, lone.unwrapCancellation())
        assertSame(root, ThrowableUtils.getRootCause(RuntimeException(IllegalStateException(root))))
    }

    @Test
    fun converterRefersToKnownSourcesOnly() {
        // An unknown source type maps to the shared EMPTY reference whatever its rate, while a
        // known one keeps its name and rate.
        assertSame(ItemRef.EMPTY, ModelConverter.convert(Metadata(SourceType.Unknown, 44100)))
        assertEquals(ItemRef("local", 44100), ModelConverter.convert(Metadata(SourceType.Local, 44100)))
    }
}
