/*
 * Hosts a custom View that draws live audio from the player's session. onViewCreated opens an
 * android.media.audiofx.Visualizer with both waveform and FFT capture. Each capture callback hands
 * its bytes to VisualizerState and invalidates the view, and onDraw draws the eased data and keeps
 * asking for frames while a capture exists. onDestroyView releases the capture. Host swaps a fresh
 * fragment into a container under a fixed tag.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.media.audiofx.Visualizer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.math.hypot

/**
 * The audio visualisation over the player: the spectrum (FFT) as bars and the waveform as a line,
 * of the player's audio session, in the accent colour. Each captured frame is eased in by
 * [VisualizerState].
 */
class VisualizationFragment : Fragment() {

    internal val state = VisualizerState()

    /**
     * Non-null only while capture runs. onDraw and drawFrame treat it as the on/off switch.
     */
    internal var visualizer: Visualizer? = null

    /** Called when the capture could not start, so that the host may try again. */
    private var callback: (() -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        object : View(inflater.context) {
            override fun onDraw(canvas: Canvas) {
                drawFrame(canvas, width.toFloat(), height.toFloat())
                // Asks for the next frame only while capture is active, so a failed start or a
                // released capture ends the redraw loop.
                if (visualizer != null) postInvalidateOnAnimation()
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Creating or configuring the Visualizer can throw a RuntimeException, for example
            // without the RECORD_AUDIO permission. The catch logs it and calls the host's
            // callback, and visualizer stays null.
            val capture = Visualizer(AudioSessionHolder.get().getSessionId())
            capture.captureSize = CAPTURE_SIZE
            // Buffers are sized from the capture size read back from the Visualizer, so they match
            // what the callbacks deliver.
            state.initBuffers(capture.captureSize)
            capture.setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(v: Visualizer, waveform: ByteArray, samplingRate: Int) {
                    state.pushWaveData(waveform)
                    view.invalidate()
                }

                override fun onFftDataCapture(v: Visualizer, fft: ByteArray, samplingRate: Int) {
                    state.pushFftData(fft)
                    view.invalidate()
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, true)
            // Enabled only after the size is set, because the Visualizer accepts a capture size
            // change only while disabled.
            capture.enabled = true
            visualizer = capture
        } catch (e: RuntimeException) {
            AppLog.logError(e)
            callback?.invoke()
        }
    }

    override fun onDestroyView() {
        visualizer?.release()
        // Nulling the field stops drawing at the next onDraw, and a later view starts a new
        // capture.
        visualizer = null
        super.onDestroyView()
    }

    /**
     * Bars rise from the bottom by the magnitude of each frequency; the wave is centred.
     */
    private fun drawFrame(canvas: Canvas, width: Float, height: Float) {
        if (visualizer == null) return
        state.interpolate()
        paint.color = ColorOverlay.current().intValue

        // FFT bytes: the real parts of 0 and of the Nyquist frequency, then a real, imaginary pair each.
        val fft = state.computedFftData
        // With 512 bytes, bars is 255, so bins 1 to 255 read indices 2 to 511 and bytes 0 and 1
        // are skipped.
        val bars = fft.size / 2 - 1
        val barWidth = width / bars
        paint.alpha = 160
        for (k in 1..bars) {
            val magnitude = hypot(fft[2 * k].toFloat(), fft[2 * k + 1].toFloat()) / 181f
            val left = (k - 1) * barWidth
            // Each bar fills 80% of its slot, which leaves a gap before the next bar.
            canvas.drawRect(left, height * (1 - magnitude), left + barWidth * 0.8f, height, paint)
        }

        val wave = state.computedWaveData
        // Dividing by wave.size - 1 puts the last sample exactly on the right edge.
        val step = width / (wave.size - 1)
        paint.alpha = 255
        paint.strokeWidth = 2f
        for (i in 1 until wave.size) {
            // Waveform bytes are unsigned 8-bit samples, so the mask maps them to 0..255. Silence,
            // 128, sits near mid-height, and 0 is drawn at the top.
            val y0 = height * (wave[i - 1].toInt() and 0xff) / 255f
            val y1 = height * (wave[i].toInt() and 0xff) / 255f
            canvas.drawLine((i - 1) * step, y0, i * step, y1, paint)
        }
    }

    companion object {
        /** Bytes a frame: 256 frequencies, 512 wave samples. Every device takes 128 to 1024. */
        private const val CAPTURE_SIZE = 512

        val host = Host
    }

    /**
     * Hosts the visualisation in a container, under one tag, so that there is never more than one.
     */
    object Host {

        /**
         * The class name serves as the tag, so every show call uses the same tag.
         */
        fun tag(): String = VisualizationFragment::class.java.name

        fun show(containerId: Int, fragmentManager: FragmentManager, callback: (() -> Unit)? = null) {
            val fragment = VisualizationFragment().apply { this.callback = callback }
            // replace removes any fragment already in the container, so a second show swaps in a
            // new fragment rather than stacking one. commitAllowingStateLoss lets this run after
            // state was saved, but the change is lost if the activity is restored.
            fragmentManager.beginTransaction().replace(containerId, fragment, tag()).commitAllowingStateLoss()
        }
    }
}
