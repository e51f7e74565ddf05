/*
 * Sends all three Coil request callbacks to one abstract setter, so subclasses only implement
 * getDrawable and setDrawable. A null placeholder or error drawable is passed through as null.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.target.ViewTarget

/**
 * An image loader's target that shows each drawable of a request (placeholder, result or error)
 * through [setDrawable].
 */
abstract class DrawableViewTarget : ViewTarget<ImageView> {
    abstract fun getDrawable(): Drawable?

    abstract fun setDrawable(drawable: Drawable?)

    override fun onStart(placeholder: Drawable?) = setDrawable(placeholder)

    override fun onError(error: Drawable?) = setDrawable(error)

    override fun onSuccess(result: Drawable) = setDrawable(result)
}
