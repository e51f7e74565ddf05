/*
 * Holds typed references to the changelog screen's views. inflate builds the layout with no parent
 * and hands the root to bind, which finds every child by id once and wraps the toolbar in its own
 * ToolbarBinding. Instances are only built through these two factories.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/activity_changelog.
 */
class ActivityChangelogBinding private constructor(
    private val rootView: ConstraintLayout,
    val clContent: ConstraintLayout,
    val toolbar: ToolbarBinding,
    val tvChangelog: TextView,
    val avlLoading: ProgressBar,
    val sbRetry: Button
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_changelog, null, false))

        /**
         * Each lookup throws if its id is missing from the view, and the cast fails unless the
         * root is a ConstraintLayout.
         */
        fun bind(view: View) = ActivityChangelogBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.clContent),
            ToolbarBinding.bind(ViewCompat.requireViewById(view, R.id.toolbar)),
            ViewCompat.requireViewById(view, R.id.tvChangelog),
            ViewCompat.requireViewById(view, R.id.avlLoading),
            ViewCompat.requireViewById(view, R.id.sbRetry)
        )
    }
}
