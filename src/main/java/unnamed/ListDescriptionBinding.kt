/*
 * Wraps the list_description layout, whose root is a single TextView with no child views to look
 * up. inflate inflates the layout with parent and attach as given, and bind casts the root to
 * TextView.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/list_description.
 */
class ListDescriptionBinding private constructor(private val rootView: TextView) : ViewBinding {

    override fun getRoot(): TextView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.list_description, parent, attach))

        fun bind(view: View) = ListDescriptionBinding(view as TextView)
    }
}
