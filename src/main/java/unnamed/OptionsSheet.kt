/*
 * Shows a titled list of labels in a dialog fragment and reports the picked index to a callback.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A list of choices under [title]; a choice closes it and hands its index to [onChoice].
 */
class OptionsSheet(
    private val title: String?,
    private val labels: List<String>,
    private val onChoice: (Int) -> Unit
) {

    fun show(fragmentManager: FragmentManager) {
        // The sheet reaches the new Host through a plain field, not the fragment's arguments, so a
        // Host the system recreates has none.
        Host().also { it.sheet = this }.show(fragmentManager, TAG)
    }

    class Host : DialogFragment() {
        var sheet: OptionsSheet? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // With no sheet the host builds a default dialog and dismisses itself at once.
            val sheet = sheet ?: return super.onCreateDialog(savedInstanceState).also { dismiss() }
            return AlertDialog.Builder(requireContext())
                .setTitle(sheet.title)
                .setItems(sheet.labels.toTypedArray()) { _, which -> sheet.onChoice(which) }
                .create()
        }
    }

    companion object {
        const val TAG = "OptionsSheet"
    }
}
