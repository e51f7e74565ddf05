/*
 * Supplies the content of a full-screen dialog that shows a text and a close button. createView
 * inflates the layout, and bindView fills in the text and wires the button to dismiss the dialog.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

class DescriptionDialogBinder(
    private val activity: AppCompatActivity,
    private val text: String
) : FullScreenDialogFragment.FullScreenListener {

    override fun createView(): ConstraintLayout {
        val binding = DialogDescriptionBinding.inflate(LayoutInflater.from(activity), null, false)
        return binding.root
    }

    override fun bindView(view: View, dialogFragFullScreen: FullScreenDialogFragment) {
        val binding = DialogDescriptionBinding.bind(view)
        binding.description.text = text
        binding.closeButton.setOnClickListener {
            dismissDialog(dialogFragFullScreen, it)
        }
    }

    private fun dismissDialog(dialogFragFullScreen: FullScreenDialogFragment, v: View) {
        // Allowing state loss lets the close tap dismiss the dialog even after the activity has
        // saved its state.
        dialogFragFullScreen.dismissAllowingStateLoss()
    }
}
