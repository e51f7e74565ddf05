package unnamed

import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/player: the fluid surface, the particles and the visualisation behind
 * the content that the player's presenter shows in [clContent].
 */
class PlayerBinding private constructor(
    private val rootView: ConstraintLayout,
    val clickableSurfaceView: GLSurfaceView,
    val particleView: ComposeView,
    val flVisualization: FrameLayout,
    val clContent: ConstraintLayout
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.player, null, false))

        fun bind(view: View) = PlayerBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.clickableSurfaceView),
            ViewCompat.requireViewById(view, R.id.particleView),
            ViewCompat.requireViewById(view, R.id.flVisualization),
            ViewCompat.requireViewById(view, R.id.clContent)
        )
    }
}
