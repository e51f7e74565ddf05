/*
 * Binds the item_library row to its title, subtitle and menu views. inflate hands the inflated
 * root to bind, which resolves each child once by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/item_library: a row of the library's lists.
 */
class ItemLibraryBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: Txt,
    val tvSubtitle: Txt,
    val ivMenu: Img
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.item_library, parent, attach))

        /**
         * The root must be a LinearLayout and every id must be present in the layout. Otherwise
         * the cast or requireViewById throws at bind time.
         */
        fun bind(view: View) = ItemLibraryBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvSubtitle),
            ViewCompat.requireViewById(view, R.id.ivMenu)
        )
    }
}
