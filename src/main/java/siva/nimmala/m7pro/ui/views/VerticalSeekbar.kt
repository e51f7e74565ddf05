/*
 * Stands a horizontal seek bar upright by swapping width and height in its measure and size
 * callbacks and rotating the canvas. It maps touches along the height itself.
 */
package siva.nimmala.m7pro.ui.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The app's seek bar standing upright: its minimum at the bottom, its maximum at the top. A drag
 * sets its progress as the user's.
 */
class VerticalSeekbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private var listener: OnSeekBarChangeListener? = null

    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        listener = l
        super.setOnSeekBarChangeListener(l)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // The bar is measured as if lying flat, then the result is swapped: 300 wide by 40 high
        // reports as 40 wide by 300 high.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        // Rotating by -90 degrees and then shifting by the height brings the flat bar's drawing
        // into the upright view.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || height == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // The top is the maximum. With height 300 and range 0–100, a touch at y = 75 gives
                // a fraction of 0.75 and progress 75.
                val fraction = 1f - (event.y / height).coerceIn(0f, 1f)
                val value = min + Math.round(fraction * (max - min))
                if (value != progress) {
                    setProgress(value, true)
                    // Called here with fromUser true, which is why the listener is also kept
                    // locally and not just passed to super.
                    listener?.onProgressChanged(this, value, true)
                }
                onSizeChanged(width, height, 0, 0)
            }
        }
        // Every event is consumed, including actions not handled above.
        return true
    }
}
