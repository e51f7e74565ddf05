/*
 * Stand-in for the maker's carousel view library (siva.nimmala.carousel), which no registry
 * serves: a horizontal RecyclerView whose items shrink (3D) and fade (alpha) away from its centre.
 * Infinite scrolling is only recorded.
 */
package siva.nimmala.carousel

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CarouselRecyclerview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var item3D = false
    private var alphaItems = false
    private var infinite = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun set3DItem(enabled: Boolean) {
        item3D = enabled
    }

    fun setAlpha(enabled: Boolean) {
        alphaItems = enabled
    }

    fun setInfinite(enabled: Boolean) {
        infinite = enabled
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        transformItems()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        transformItems()
    }

    /** Each item's distance from the centre, as a share of half the width, scales and fades it. */
    private fun transformItems() {
        if (width == 0) return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val distance = (abs(child.left + child.width / 2f - width / 2f) / (width / 2f)).coerceAtMost(1f)
            val scale = if (item3D) 1f - 0.3f * distance else 1f
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = if (alphaItems) 1f - 0.5f * distance else 1f
        }
    }
}
