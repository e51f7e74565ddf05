/*
 * Hosts a Compose content block in a DialogFragment that the owner keeps. show adds the fragment
 * under TAG. close removes it. The Host looks up the content through its sheet reference when it
 * creates its view.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A sheet of Compose [content] that the content itself can [close].
 */
class ClosableSheet(private val content: @Composable () -> Unit) {
    /**
     * Creates the host once and links it back to this sheet, so the host can reach content.
     */
    private val host = Host().also { it.sheet = this }

    /** Shows the sheet in the fragment manager that [fragmentManager] gives. */
    fun show(fragmentManager: () -> FragmentManager) {
        // The fragment manager is looked up when show is called, not when the sheet is built.
        host.show(fragmentManager(), TAG)
    }

    fun close() {
        // Works even after the host's state has been saved, which a plain dismiss does not allow.
        host.dismissAllowingStateLoss()
    }

    class Host : DialogFragment() {
        var sheet: ClosableSheet? = null

        /**
         * A Host rebuilt by the system through its no-argument constructor has no sheet. In that
         * case it returns an empty view and dismisses itself.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val content = sheet?.content ?: return View(inflater.context).also { dismiss() }
            return ComposeView(inflater.context).apply { setContent(content) }
        }
    }

    companion object {
        const val TAG = "ClosableSheet"
    }
}
