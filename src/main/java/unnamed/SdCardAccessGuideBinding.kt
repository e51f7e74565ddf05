/*
 * Binds the SD card access guide layout: inflate builds the view tree with no parent, and bind
 * looks up the content, toolbar and confirm button, so a missing id throws at once rather than on
 * first use.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/sd_card_access_guide.
 */
class SdCardAccessGuideBinding private constructor(
    private val rootView: FrameLayout,
    val clContent: LinearLayout,
    val toolbar: ToolbarBinding,
    val btnConfirm: Button
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.sd_card_access_guide, null, false))

        /**
         * The root must be a FrameLayout or the cast throws; the toolbar's view is wrapped in its
         * own binding.
         */
        fun bind(view: View) = SdCardAccessGuideBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.clContent),
            ToolbarBinding.bind(ViewCompat.requireViewById(view, R.id.toolbar)),
            ViewCompat.requireViewById(view, R.id.btnConfirm)
        )
    }
}
