/*
 * Gives typed access to the dialog_full_screen layout: a ConstraintLayout root and its four
 * buttons for rate, donate, share and close. inflate always inflates detached, attaches to parent
 * itself only on request, and then binds. bind resolves all four ids at once, so a missing one
 * fails immediately.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/dialog_full_screen.
 */
class DialogFullScreenBinding private constructor(
    private val rootView: ConstraintLayout,
    val btnRate: Button,
    val btnDonate: Button,
    val btnShare: Button,
    val btnClose: Button
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogFullScreenBinding {
            // Inflating detached returns the layout root instead of parent, which bind requires.
            val view = inflater.inflate(R.layout.dialog_full_screen, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The order of the arguments must match the constructor's button order: rate, donate,
         * share, close.
         */
        fun bind(view: View) = DialogFullScreenBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.btnRate),
            ViewCompat.requireViewById(view, R.id.btnDonate),
            ViewCompat.requireViewById(view, R.id.btnShare),
            ViewCompat.requireViewById(view, R.id.btnClose)
        )
    }
}
