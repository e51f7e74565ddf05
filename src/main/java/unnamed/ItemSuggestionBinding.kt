/*
 * Binds item_suggestion, whose root is itself the text view. inflate inflates it detached and adds
 * it to parent only when asked.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/item_suggestion.
 */
class ItemSuggestionBinding private constructor(
    private val rootView: TextView,
    val itemText: TextView
) : ViewBinding {

    override fun getRoot(): TextView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSuggestionBinding {
            val view = inflater.inflate(R.layout.item_suggestion, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The root and itemText are the same TextView, so the layout's root must be a TextView and
         * no child needs looking up.
         */
        fun bind(view: View) = ItemSuggestionBinding(
            view as TextView,
            view
        )
    }
}
