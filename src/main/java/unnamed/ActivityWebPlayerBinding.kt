/*
 * Binds the web player screen's views. inflate creates the layout with no parent, and bind finds
 * the status text, the start/stop icon and label, the address text, the share icon and the content
 * container by id, nesting a ToolbarBinding for the toolbar.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/activity_web_player.
 */
class ActivityWebPlayerBinding private constructor(
    private val rootView: FrameLayout,
    val clContent: LinearLayout,
    val toolbar: ToolbarBinding,
    val tvStatus: TextView,
    val ivStartStop: ImageView,
    val tvStartStop: TextView,
    val tvWebPlayerAddress: TextView,
    val ivShare: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_web_player, null, false))

        /**
         * Here the root has to be a FrameLayout, and any id absent from the view makes its lookup
         * throw.
         */
        fun bind(view: View) = ActivityWebPlayerBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.clContent),
            ToolbarBinding.bind(ViewCompat.requireViewById(view, R.id.toolbar)),
            ViewCompat.requireViewById(view, R.id.tvStatus),
            ViewCompat.requireViewById(view, R.id.ivStartStop),
            ViewCompat.requireViewById(view, R.id.tvStartStop),
            ViewCompat.requireViewById(view, R.id.tvWebPlayerAddress),
            ViewCompat.requireViewById(view, R.id.ivShare)
        )
    }
}
