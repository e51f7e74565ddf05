/*
 * Binds the text_input layout's title, text field and two buttons. Unlike the parentless bindings,
 * inflate passes a parent and an attach flag straight through to the inflater.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/text_input.
 */
class TextInputBinding private constructor(
    private val rootView: LinearLayout,
    val titleView: TextView,
    val input: EditText,
    val positiveButton: Button,
    val negativeButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The parent lets the inflater give the root proper layout params, even when attach is
         * false.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.text_input, parent, attach))

        fun bind(view: View) = TextInputBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.titleView),
            ViewCompat.requireViewById(view, R.id.input),
            ViewCompat.requireViewById(view, R.id.positiveButton),
            ViewCompat.requireViewById(view, R.id.negativeButton)
        )
    }
}
