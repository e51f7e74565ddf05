/*
 * Implementers supply a view together with a flag for whether it should be shown. Callers apply
 * the flag.
 */
package unnamed

import android.view.View

/**
 * A view with whether it is to be shown.
 */
interface ViewState {
    fun getView(): View
    fun isVisible(): Boolean
}
