/*
 * Wraps the inflated test layout, whose root must be a FrameLayout, and returns that root from
 * getRoot.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/test.
 */
class TestBinding private constructor(
    private val rootView: FrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Inflates with no parent and without attaching, so the caller adds the root to a
         * hierarchy itself.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.test, null, false))

        fun bind(view: View) = TestBinding(
            view as FrameLayout
        )
    }
}
