/*
 * Binds the item_category layout to typed fields. inflate passes the inflated root to bind, which
 * casts it to LinearLayout and looks up the cover and title by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/item_category.
 */
class ItemCategoryBinding private constructor(
    private val rootView: LinearLayout,
    val ivCover: ImageView,
    val title: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.item_category, parent, attach))

        /**
         * requireViewById throws when an id is absent, and the cast throws when the root is not a
         * LinearLayout, so a mismatched layout fails here.
         */
        fun bind(view: View) = ItemCategoryBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.ivCover),
            ViewCompat.requireViewById(view, R.id.title)
        )
    }
}
