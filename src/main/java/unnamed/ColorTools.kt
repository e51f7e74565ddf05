/*
 * Builds a colour int from a colour's RGB channels and a new opacity.
 */
package unnamed

import android.graphics.Color

object ColorTools {
    /**
     * [color] with the opacity [alpha] (0 to 1), as a colour int.
     */
    fun alphaHelper(alpha: Float, color: Color): Int = Color.argb(alpha, color.red(), color.green(), color.blue())
}
