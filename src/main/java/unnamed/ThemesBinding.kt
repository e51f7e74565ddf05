/*
 * Binds the themes layout: a FrameLayout that holds the themes RecyclerView and its FastScroller,
 * each found once by id in bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R
import siva.nimmala.fastscroll.FastScroller

/**
 * View binding of layout/themes.
 */
class ThemesBinding private constructor(
    private val rootView: FrameLayout,
    val rvThemes: RecyclerView,
    val scroller: FastScroller
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Inflated with no parent and unattached, so the caller adds the root itself.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.themes, null, false))

        /**
         * A missing id or a root that is not a FrameLayout throws here.
         */
        fun bind(view: View) = ThemesBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.rvThemes),
            ViewCompat.requireViewById(view, R.id.scroller)
        )
    }
}
