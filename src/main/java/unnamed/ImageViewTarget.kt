/*
 * Adapts an ImageView as a DrawableViewTarget by reading and writing its drawable; targets
 * wrapping the same view are equal and hash alike.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView

open class ImageViewTarget(override val view: ImageView) : DrawableViewTarget() {
    override fun getDrawable(): Drawable? = view.drawable
    override fun setDrawable(drawable: Drawable?) = view.setImageDrawable(drawable)

    override fun equals(other: Any?): Boolean = this === other || (other is ImageViewTarget && view == other.view)
    override fun hashCode() = view.hashCode()
}
