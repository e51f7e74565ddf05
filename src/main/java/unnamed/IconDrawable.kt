/*
 * Draws a letter avatar as a ShapeDrawable: first the shape filled with the given colour, oval or
 * rectangle, then an optional white stroke of the same shape, then the text in white, centred.
 * Builder collects the round and border options, and build makes a drawable from them with the
 * text and colour it is given.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape

/**
 * A letter avatar: [text] in white on a shape of [color], round or square, with an optional
 * border.
 */
class IconDrawable private constructor(
    private val text: String,
    color: Int,
    round: Boolean,
    private val border: Int
) : ShapeDrawable(if (round) OvalShape() else RectShape()) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.color = Color.WHITE
    }

    init {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        if (border > 0) {
            borderPaint.strokeWidth = border.toFloat()
            shape.draw(canvas, borderPaint)
        }
        // The text size is half the shorter side, so bounds of 96 by 64 give a size of 32.
        textPaint.textSize = minOf(r.width(), r.height()) / 2f
        // Ascent is negative, so half of descent plus ascent is the distance from the baseline up
        // to the glyphs' middle. Subtracting it puts that middle on the vertical centre.
        val baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint)
    }

    /**
     * beginConfig and endConfig return the builder unchanged, so calls can chain. Settings stay
     * between build calls.
     */
    class Builder {
        private var border = 0
        private var round = false

        fun beginConfig() = this
        fun withBorder(width: Int) = apply { border = width }
        fun endConfig() = this
        fun round() = apply { round = true }
        fun build(text: String, color: Int) = IconDrawable(text, color, round, border)
    }

    companion object {
        fun builder() = Builder()
    }
}
