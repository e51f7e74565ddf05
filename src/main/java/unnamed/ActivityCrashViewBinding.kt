/*
 * Holds typed references to the views of the crash screen's layout: inflate creates it with no
 * parent and passes its root to bind, which looks up each child by id once.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/activity_crash_view (the crash and the exception screens).
 */
class ActivityCrashViewBinding private constructor(
    private val rootView: LinearLayout,
    val ivClose: ImageView,
    val tvTitle: TextView,
    val tvLog: TextView,
    val btnSend: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_crash_view, null, false))

        /**
         * A root that isn't a LinearLayout, or a missing id, fails here rather than later when a
         * field is used.
         */
        fun bind(view: View) = ActivityCrashViewBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.ivClose),
            ViewCompat.requireViewById(view, R.id.tvTitle),
            ViewCompat.requireViewById(view, R.id.tvLog),
            ViewCompat.requireViewById(view, R.id.btnSend)
        )
    }
}
