/*
 * Gives typed access to the dialog_donate layout: its ConstraintLayout root, the message text and
 * the close button. Like the other dialog bindings, inflate inflates detached, adds the view to
 * parent only when attachToParent is true, and then binds the returned root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/dialog_donate.
 */
class DialogDonateBinding private constructor(
    private val rootView: ConstraintLayout,
    val tvMessage: TextView,
    val btnClose: Button
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogDonateBinding {
            // Passing false keeps inflate returning the inflated root, which bind casts.
            val view = inflater.inflate(R.layout.dialog_donate, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The cast and both lookups throw on a layout that does not match.
         */
        fun bind(view: View) = DialogDonateBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.tvMessage),
            ViewCompat.requireViewById(view, R.id.btnClose)
        )
    }
}
