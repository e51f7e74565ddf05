/*
 * Measures with swapped dimensions and draws its text layout a quarter turn round, so the text
 * runs from bottom to top.
 */
package siva.nimmala.m7pro.ui.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * The app's text view turned on its side: the text reads from bottom to top.
 */
class VerticalText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : Txt(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Moves the origin to the bottom-left corner before the turn, then offsets by the padding.
        // super.onDraw is not called, so just the text layout is drawn.
        canvas.translate(0f, height.toFloat())
        canvas.rotate(-90f)
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout?.draw(canvas)
        canvas.restore()
    }
}
