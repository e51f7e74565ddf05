/*
 * Gives typed access to the feedback layout: a LinearLayout root, the included toolbar wrapped in
 * its own binding, the name and message inputs with their layouts, and the send button. Unlike the
 * dialog bindings, inflate takes no parent and never attaches, so the caller adds the root where
 * it belongs.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import siva.app.music7pro.R

/**
 * View binding of layout/feedback.
 */
class FeedbackBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: ToolbarBinding,
    val nameLayout: TextInputLayout,
    val nameInput: TextInputEditText,
    val messageLayout: TextInputLayout,
    val messageInput: TextInputEditText,
    val sendButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With a null parent, the root's own layout parameters are not resolved until it is added
         * to a container.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.feedback, null, false))

        /**
         * The toolbar id must name the included layout's root, because ToolbarBinding.bind
         * receives that view.
         */
        fun bind(view: View) = FeedbackBinding(
            view as LinearLayout,
            ToolbarBinding.bind(ViewCompat.requireViewById(view, R.id.toolbar)),
            ViewCompat.requireViewById(view, R.id.nameLayout),
            ViewCompat.requireViewById(view, R.id.nameInput),
            ViewCompat.requireViewById(view, R.id.messageLayout),
            ViewCompat.requireViewById(view, R.id.messageInput),
            ViewCompat.requireViewById(view, R.id.sendButton)
        )
    }
}
