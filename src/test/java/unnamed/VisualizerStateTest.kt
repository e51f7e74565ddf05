package unnamed

import android.os.Looper.getMainLooper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class VisualizerStateTest {

    @Test
    fun pushedFramesEaseInFromWhatIsShown() {
        val state = VisualizerState()
        state.initBuffers(2)
        state.pushFftData(byteArrayOf(100, -100))
        state.pushWaveData(byteArrayOf(-1, 0))
        state.interpolate()
        assertArrayEquals(byteArrayOf(0, 0), state.computedFftData)
        assertArrayEquals(byteArrayOf(-128, -128), state.computedWaveData)

        // Half the interval, decelerated: three quarters of the way; the wave is read unsigned.
        shadowOf(getMainLooper()).idleFor(150, MILLISECONDS)
        state.interpolate()
        assertArrayEquals(byteArrayOf(75, -75), state.computedFftData)
        assertArrayEquals(byteArrayOf(223.toByte(), 32), state.computedWaveData)

        // A new frame starts from the one shown, without a jump, and reaches its values.
        state.pushFftData(byteArrayOf(0, 0))
        state.interpolate()
        assertArrayEquals(byteArrayOf(75, -75), state.computedFftData)
        shadowOf(getMainLooper()).idleFor(299, MILLISECONDS)
        state.interpolate()
        assertArrayEquals(byteArrayOf(0, 0), state.computedFftData)
    }

    @Test
    fun framesBeforeTheBuffersFail() {
        assertThrows(UninitializedPropertyAccessException::class.java) {
            VisualizerState().pushFftData(ByteArray(2))
        }
    }
}
