/*
 * Holds a dialog's texts and button actions and shows them through a Host fragment that builds an
 * AlertDialog. Buttons are created with null listeners and rewired once the dialog shows. Each
 * click then dismisses the fragment first and runs its action, which may be null.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A message with up to three buttons; each button closes it and runs its action, which gets the
 * button's view.
 */
class MessageDialog(
    private val title: String,
    private val text: String,
    private val positiveButtonText: String,
    private val negativeButtonText: String? = null,
    private val neutralButtonText: String? = null,
    private val onPositiveButtonClick: ((View) -> Unit)? = null,
    private val onNegativeButtonClick: ((View) -> Unit)? = null,
    private val onNeutralButtonClick: ((View) -> Unit)? = null
) {

    fun show(fragmentManager: () -> FragmentManager) {
        Host().also { it.message = this }.show(fragmentManager(), TAG)
    }

    class Host : DialogFragment() {
        var message: MessageDialog? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // message is set only by show, so a Host rebuilt by the fragment manager through its
            // no-argument constructor has none. It then returns a plain dialog and dismisses
            // itself.
            val message = message ?: return super.onCreateDialog(savedInstanceState).also { dismiss() }
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(message.title)
                .setMessage(message.text)
                .setPositiveButton(message.positiveButtonText, null)
                .apply {
                    message.negativeButtonText?.let { setNegativeButton(it, null) }
                    message.neutralButtonText?.let { setNeutralButton(it, null) }
                }
                .create()
            val actions = mapOf(
                DialogInterface.BUTTON_POSITIVE to message.onPositiveButtonClick,
                DialogInterface.BUTTON_NEGATIVE to message.onNegativeButtonClick,
                DialogInterface.BUTTON_NEUTRAL to message.onNeutralButtonClick
            )
            // getButton is used only once the dialog is showing, which is why the buttons are
            // wired in this listener rather than right after create.
            dialog.setOnShowListener {
                for ((which, action) in actions) {
                    // Replaces the listener of each button the dialog returns. The dismiss call
                    // inside runs before the action, so the dialog is already closing when the
                    // action gets the button's view.
                    dialog.getButton(which)?.setOnClickListener { button ->
                        dismiss()
                        action?.invoke(button)
                    }
                }
            }
            return dialog
        }
    }

    companion object {
        const val TAG = "MessageDialog"
    }
}
