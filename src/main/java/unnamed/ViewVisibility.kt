/*
 * Pairs a view with a fixed visibility flag, exposed through the ViewState interface.
 */
package unnamed

import android.view.View

data class ViewVisibility(private val view: View, private val visible: Boolean) : ViewState {
    override fun getView(): View {
        return view
    }

    override fun isVisible(): Boolean {
        return visible
    }
}
