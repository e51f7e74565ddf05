/*
 * Binds layout/dashboard.xml by hand: the root is a ComposeView, and the child with id composeView
 * is looked up inside it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/dashboard.xml.
 */
class DashboardBinding private constructor(
    private val rootView: ComposeView,
    val composeView: ComposeView
) : ViewBinding {

    override fun getRoot(): ComposeView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DashboardBinding {
            // Inflated without attaching, then added by hand when asked, so bind always receives
            // the layout's own root.
            val root = inflater.inflate(R.layout.dashboard, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast requires the layout's root to be a ComposeView. requireViewById throws if the
         * id is not found.
         */
        fun bind(view: View): DashboardBinding =
            DashboardBinding(view as ComposeView, ViewCompat.requireViewById(view, R.id.composeView))
    }
}
