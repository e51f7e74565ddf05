/*
 * Smooths visualizer frames by blending from the output shown at push time toward each newly
 * pushed frame over a decelerating transition. initBuffers must run first to size all six arrays.
 * Each push stores the new frame as the target and the current output as the start. Calling
 * interpolate on each frame writes the blend into the computed arrays.
 */
package unnamed

import android.view.animation.DecelerateInterpolator

class VisualizerState {
    lateinit var computedFftData: ByteArray
        private set
    lateinit var computedWaveData: ByteArray
        private set

    private lateinit var mDestFftData: ByteArray
    private lateinit var mPrevFftData: ByteArray

    private lateinit var mDestWaveData: ByteArray
    private lateinit var mPrevWaveData: ByteArray

    private val waveTransition = ValueTransition(DecelerateInterpolator(), 300, floatArrayOf(0f, 1f), false)
    private val fftTransition = ValueTransition(DecelerateInterpolator(), 300, floatArrayOf(0f, 1f), false)

    fun interpolate() {
        val waveProgress = waveTransition.currentValue()
        val fftProgress = fftTransition.currentValue()

        // Wave samples are blended as unsigned bytes.
        if (waveTransition.isRunning()) {
            // Example: previous 128, target 255, progress 0.5 gives 127*0.5+128 = 191.5. This
            // truncates to 191 and is stored as byte -65.
            computedWaveData.applyToBytes { index, _ ->
                val data = ((mDestWaveData[index].toInt() and 0xff) - (mPrevWaveData[index].toInt() and 0xff)) * waveProgress + (mPrevWaveData[index].toInt() and 0xff)
                data.toInt().toByte()
            }
        }

        if (fftTransition.isRunning()) {
            // FFT bytes blend as signed values, e.g. previous -10, target 30, progress 0.25 gives
            // -10+40*0.25 = 0.
            computedFftData.applyToBytes { index, _ ->
                val data = (mDestFftData[index] - mPrevFftData[index]) * fftProgress + mPrevFftData[index]
                data.toInt().toByte()
            }
        }
    }

    fun ByteArray.applyToBytes(function: (index: Int, currentByte: Byte) -> Byte) {
        for (i in this.indices) this[i] = function(i, this[i])
    }

    fun initBuffers(bufferSize: Int) {
        waveTransition.reset()
        fftTransition.reset()

        // -128 is 0x80, the middle of the unsigned range the wave blend uses.
        mDestWaveData = ByteArray(bufferSize) { -128 }
        mPrevWaveData = ByteArray(bufferSize) { -128 }
        computedWaveData = ByteArray(bufferSize) { -128 }

        mDestFftData = ByteArray(bufferSize)
        mPrevFftData = ByteArray(bufferSize)
        computedFftData = ByteArray(bufferSize)
    }

    fun pushFftData(data: ByteArray) {
        // The copy takes bufferSize bytes, so data must hold at least that many. The blended
        // output, not the old target, becomes the start, so a push during a transition continues
        // from what is shown.
        System.arraycopy(data, 0, mDestFftData, 0, mDestFftData.size)
        System.arraycopy(computedFftData, 0, mPrevFftData, 0, mPrevFftData.size)

        fftTransition.start()
    }

    fun pushWaveData(data: ByteArray) {
        System.arraycopy(data, 0, mDestWaveData, 0, mDestWaveData.size)
        System.arraycopy(computedWaveData, 0, mPrevWaveData, 0, mPrevWaveData.size)

        waveTransition.start()
    }
}
