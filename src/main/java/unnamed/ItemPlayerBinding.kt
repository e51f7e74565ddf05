/*
 * Binds item_player's FrameLayout root to its image, title and selection views. inflate always
 * inflates the view detached and adds it to parent itself only when asked, so the returned root is
 * always the item.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R
import siva.nimmala.m7pro.ui.views.Img

/**
 * View binding of layout/item_player.
 */
class ItemPlayerBinding private constructor(
    private val rootView: FrameLayout,
    val ivImage: Img,
    val tvTitle: TextView,
    val ivSelection: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPlayerBinding {
            // Passing parent with false still gives the root layout params from parent without
            // attaching it. Attaching happens below through addView.
            val view = inflater.inflate(R.layout.item_player, parent, false)
            // A null parent with attachToParent true simply skips attaching.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View) = ItemPlayerBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.ivImage),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.ivSelection)
        )
    }
}
