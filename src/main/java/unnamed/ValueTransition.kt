/*
 * Interpolates over keyframe values against the uptime clock. start records a time, and each
 * currentValue call turns the elapsed time into a fraction, bends it with the interpolator and
 * blends the two neighbouring keyframes.
 */
package unnamed

import android.animation.TimeInterpolator
import android.os.SystemClock

/**
 * A value that runs through [values] over [duration] ms once started, paced by [interpolator].
 * It is read on demand, by whoever draws the frames, rather than animated on its own.
 */
class ValueTransition(
    private val interpolator: TimeInterpolator,
    private val duration: Int,
    private val values: FloatArray,
    autoStart: Boolean
) {
    /**
     * -1 marks a transition that is not started, and both isRunning and currentValue check for it.
     */
    private var startTime = -1L

    init {
        if (autoStart) start()
    }

    fun start() {
        startTime = SystemClock.uptimeMillis()
    }

    /**
     * Back to the first value, not running.
     */
    fun reset() {
        startTime = -1L
    }

    /**
     * Turns false once the duration has passed, while currentValue keeps returning the last value.
     */
    fun isRunning(): Boolean = startTime >= 0 && SystemClock.uptimeMillis() - startTime < duration

    fun currentValue(): Float {
        if (startTime < 0) return values.first()
        val fraction = ((SystemClock.uptimeMillis() - startTime).toFloat() / duration).coerceIn(0f, 1f)
        val position = interpolator.getInterpolation(fraction) * (values.size - 1)
        // values needs at least two entries. With [0, 10, 20], a linear interpolator and fraction
        // 0.75, position is 1.5, index is 1 and the result is 15. At fraction 1, position is 2,
        // index is capped at 1, and the result is 10 + 10 × 1 = 20.
        val index = position.toInt().coerceAtMost(values.size - 2)
        return values[index] + (values[index + 1] - values[index]) * (position - index)
    }
}
