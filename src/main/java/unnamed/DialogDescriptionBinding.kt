/*
 * Holds typed references to the dialog_description layout's root and to its description text and
 * close button, looked up once in bind. inflate never lets the inflater attach the view; it adds
 * the view to parent itself when asked. bind fails at once if the root is not a ConstraintLayout
 * or an id is missing.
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
 * View binding of layout/dialog_description.
 */
class DialogDescriptionBinding private constructor(
    private val rootView: ConstraintLayout,
    val description: TextView,
    val closeButton: Button
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogDescriptionBinding {
            // With attachToRoot false, inflate returns the layout's own root rather than parent,
            // and bind needs that root.
            val view = inflater.inflate(R.layout.dialog_description, parent, false)
            // When parent is null, attachToParent has no effect.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * requireViewById throws if the id is absent, so a layout mismatch fails here rather than
         * later.
         */
        fun bind(view: View) = DialogDescriptionBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.description),
            ViewCompat.requireViewById(view, R.id.closeButton)
        )
    }
}
