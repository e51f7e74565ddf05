/*
 * Stand-in for the maker's fast-scroll view library (siva.nimmala.fastscroll), which no registry
 * serves: a thumb beside a RecyclerView that follows its scroll and scrolls it when dragged.
 */
package siva.nimmala.fastscroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FastScroller @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private val thumb = Paint().apply { color = Color.LTGRAY }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = invalidate()
        })
    }

    private fun fraction(): Float {
        val list = recyclerView ?: return 0f
        val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
        return if (range <= 0) 0f else list.computeVerticalScrollOffset().toFloat() / range
    }

    override fun onDraw(canvas: Canvas) {
        val thumbHeight = height / 8f
        val top = fraction() * (height - thumbHeight)
        canvas.drawRect(0f, top, width.toFloat(), top + thumbHeight, thumb)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        val count = list.adapter?.itemCount ?: return false
        if (count == 0 || height == 0) return false
        val position = (event.y / height * count).toInt().coerceIn(0, count - 1)
        list.scrollToPosition(position)
        return true
    }
}
