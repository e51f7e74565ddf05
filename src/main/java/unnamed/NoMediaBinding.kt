/*
 * Binds the no_media layout to typed fields. The root LinearLayout is exposed both as the root and
 * as clContent, and the four buttons are looked up by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/no_media.
 */
class NoMediaBinding private constructor(
    private val rootView: LinearLayout,
    val clContent: LinearLayout,
    val exitButton: Button,
    val grantPermissionButton: Button,
    val feedbackButton: Button,
    val manageFoldersButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflated with no parent and not attached, so the caller places the root view.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.no_media, null, false))

        /**
         * Throws when the view is not a LinearLayout or when any of the four button ids is missing
         * from it.
         */
        fun bind(view: View) = NoMediaBinding(
            view as LinearLayout,
            view,
            ViewCompat.requireViewById(view, R.id.exitButton),
            ViewCompat.requireViewById(view, R.id.grantPermissionButton),
            ViewCompat.requireViewById(view, R.id.feedbackButton),
            ViewCompat.requireViewById(view, R.id.manageFoldersButton)
        )
    }
}
