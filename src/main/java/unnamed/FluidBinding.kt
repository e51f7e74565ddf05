/*
 * Holds the fluid layout's FrameLayout root and its GLSurfaceView. inflate uses no parent and
 * never attaches. bind throws if the root has another type or the surface id is missing.
 */
package unnamed

import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/fluid: the surface that the fluid is drawn on.
 */
class FluidBinding private constructor(
    private val rootView: FrameLayout,
    val surfaceView: GLSurfaceView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.fluid, null, false))

        fun bind(view: View) = FluidBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.surfaceView)
        )
    }
}
