/*
 * Binds a toolbar that is already in the hierarchy. There is no inflate, so callers pass the
 * included toolbar's root to bind, which finds the back image and the title text by id.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * View binding of layout/toolbar: the back button and the title of a screen.
 */
class ToolbarBinding private constructor(
    private val rootView: LinearLayout,
    val ivBack: Img,
    val tvTitle: Txt
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Throws when the root is not a LinearLayout or either id is missing.
         */
        fun bind(view: View) = ToolbarBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.ivBack),
            ViewCompat.requireViewById(view, R.id.tvTitle)
        )
    }
}
