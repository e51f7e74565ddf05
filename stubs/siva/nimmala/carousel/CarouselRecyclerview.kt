/*
 * Stand-in for the maker's carousel library (siva.nimmala.carousel), which no registry serves: a
 * horizontal list whose items can shrink (3D) and fade with their distance from its centre, and
 * that can turn round at its ends (infinite).
 */
package siva.nimmala.carousel

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CarouselRecyclerview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var scaled = false
    private var faded = false
    private var infinite = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = shapeItems()

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val count = adapter?.itemCount ?: 0
                if (!infinite || newState != SCROLL_STATE_IDLE || count < 2) return
                if (!canScrollHorizontally(1)) scrollToPosition(0)
                else if (!canScrollHorizontally(-1)) scrollToPosition(count - 1)
            }
        })
    }

    fun set3DItem(on: Boolean) {
        scaled = on
        shapeItems()
    }

    fun setAlpha(on: Boolean) {
        faded = on
        shapeItems()
    }

    fun setInfinite(on: Boolean) {
        infinite = on
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        shapeItems()
    }

    /**
     * An item at the centre keeps its size and colour; one at the edge is 30% smaller and half
     * transparent, as far as 3D and fading are on.
     */
    private fun shapeItems() {
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val distance = if (centre > 0) min(1f, abs(child.left + child.width / 2f - centre) / centre) else 0f
            val scale = if (scaled) 1f - 0.3f * distance else 1f
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = if (faded) 1f - 0.5f * distance else 1f
        }
    }
}
