package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * A message dialog with a title, a text and up to two buttons. A button's action gets the button
 * view; either button closes the dialog.
 */
class MessageDialogBuilder(activity: Activity) {

    private val builder = AlertDialog.Builder(activity)
    private val actions = mutableMapOf<Int, (View) -> Unit>()

    fun setContent(title: String, message: String) = apply {
        builder.setTitle(title).setMessage(message)
    }

    fun setPositiveButton(text: String, action: ((View) -> Unit)?) = apply {
        builder.setPositiveButton(text, null)
        action?.let { actions[DialogInterface.BUTTON_POSITIVE] = it }
    }

    fun setNegativeButton(text: String, action: ((View) -> Unit)?) = apply {
        builder.setNegativeButton(text, null)
        action?.let { actions[DialogInterface.BUTTON_NEGATIVE] = it }
    }

    fun show(): AlertDialog {
        val dialog = builder.create()
        dialog.setOnShowListener {
            for (which in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
                dialog.getButton(which)?.setOnClickListener { button ->
                    dialog.dismiss()
                    actions[which]?.invoke(button)
                }
            }
        }
        dialog.show()
        return dialog
    }
}
