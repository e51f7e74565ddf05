/*
 * Converts a dp count to pixels using the view's display density; for example, 8 dp at density 2
 * gives 16f.
 */
package unnamed

import android.util.TypedValue
import android.view.View

object DimensionUtils {
    fun dipToPx(view: View, dp: Int): Float {
        val resources = view.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
    }
}
