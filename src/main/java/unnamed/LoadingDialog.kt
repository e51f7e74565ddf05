/*
 * Wraps one Host dialog fragment that shows only a ProgressBar. The shown flag keeps dismiss
 * harmless before show and after an earlier dismiss.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A modal progress dialog, shown while something loads.
 */
class LoadingDialog(private val context: Context, private val fragmentManager: FragmentManager) {

    private val fragment = Host()
    private var shown = false

    fun show() {
        // Set before showing, so back presses and outside taps cannot close the dialog and only
        // dismiss closes it.
        fragment.isCancelable = false
        fragment.show(fragmentManager, TAG)
        shown = true
    }

    /**
     * Closes the dialog if [show] opened it; else does nothing.
     */
    fun dismiss() {
        if (shown) fragment.dismissAllowingStateLoss()
        shown = false
    }

    class Host : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?) =
            Dialog(requireContext()).apply { setContentView(ProgressBar(context)) }
    }

    companion object {
        const val TAG = "LoadingDialog"
    }
}
