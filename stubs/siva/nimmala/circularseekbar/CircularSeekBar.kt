/*
 * Stand-in for the maker's circular seek bar library (siva.nimmala.circularseekbar), which no
 * registry serves: a seek bar whose track and progress are drawn as a ring; its value, range and
 * listener are the platform seek bar's, so it is read and driven like one.
 */
package siva.nimmala.circularseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class CircularSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }

    override fun onDraw(canvas: Canvas) {
        val inset = ring.strokeWidth
        val bounds = RectF(inset, inset, width - inset, height - inset)
        ring.color = Color.DKGRAY
        canvas.drawArc(bounds, 0f, 360f, false, ring)
        ring.color = Color.WHITE
        val sweep = if (max > min) 360f * (progress - min) / (max - min) else 0f
        canvas.drawArc(bounds, -90f, sweep, false, ring)
    }
}
