/*
 * A dialog item that shows a titled text field with positive and negative buttons. bind fills the
 * inflated binding with the optional hint, initial text and button labels, then sets the line
 * count and input filters, attaches the change callback, and wires both buttons. Each button
 * dismisses the dialog before its callback runs, and the positive callback receives the field's
 * text as it is at tap time.
 */
package unnamed

import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

class TextInputItem(
    private val title: String,
    private val positiveLabel: String? = null,
    private val negativeLabel: String? = null,
    private val hint: String?,
    private val initialText: String? = null,
    private val lines: Int,
    private val maxLength: Int = 1000,
    private val alphanumericOnly: Boolean = false,
    private val onTextChanged: ((String) -> Unit)? = null,
    private val onPositiveClick: (String) -> Unit,
    private val onNegativeClick: () -> Unit
): BaseItem() {
    override fun getItemType(): String = TextInputItem::class.java.name
    override fun createViewHolder(parent: ViewGroup): TextInputBinding = TextInputBinding.inflate(inflater(), parent, false)
    override fun bind() {
        // A null optional value leaves the view's current hint, text or label as it is.
        hint?.let { holder<TextInputBinding>().input.hint = it }
        initialText?.let { holder<TextInputBinding>().input.setText(it) }
        positiveLabel?.let { holder<TextInputBinding>().positiveButton.text = it }
        negativeLabel?.let { holder<TextInputBinding>().negativeButton.text = it }
        holder<TextInputBinding>().titleView.text = title
        holder<TextInputBinding>().input.visibility = View.VISIBLE
        // setLines sets the field's height in rows, and maxLines caps it at the same count.
        holder<TextInputBinding>().input.setLines(lines)
        holder<TextInputBinding>().input.maxLines = lines
        // Every bind replaces all filters. The length filter is always present, 1000 characters by
        // default, and the character filter is added only when alphanumericOnly is set.
        val filters = mutableListOf<InputFilter>()
        filters.add(InputFilter.LengthFilter(maxLength))
        // Returning null keeps the inserted text unchanged, while returning an empty string drops
        // the whole inserted chunk.
        if (alphanumericOnly) filters.add(InputFilter { source, start, end, _, _, _ ->
            alphanumericFilter(source, start, end)
        })
        holder<TextInputBinding>().input.filters = filters.toTypedArray()
        // The watcher of an earlier bind is kept on the field and replaced, so each text change
        // reaches the callback once.
        val input = holder<TextInputBinding>().input
        (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        onTextChanged?.let {
            input.addTextChangedListener(TextChangedWatcher(it).also { watcher -> input.tag = watcher })
        }
        holder<TextInputBinding>().positiveButton.setOnClickListener { onPositiveClicked(it) }
        holder<TextInputBinding>().negativeButton.setOnClickListener { onNegativeClicked(it) }
    }

    private fun onPositiveClicked(view: View) {
        dismissDialog()
        view.let {
            onPositiveClick(holder<TextInputBinding>().input.text.toString())
        }
    }

    private fun onNegativeClicked(view: View) {
        dismissDialog()
        view.let { onNegativeClick() }
    }

    companion object {
        /**
         * Checks only source from start until end, which is the chunk being inserted. Letters,
         * digits and whitespace pass, and null means accept as typed. A single other character
         * rejects the whole chunk, so pasting "ab-c" inserts nothing.
         */
        fun alphanumericFilter(source: CharSequence, start: Int, end: Int): CharSequence? {
            for (i in start until end) {
                val char = source[i]
                if (!char.isLetterOrDigit() && !char.isWhitespace()) {
                    return "" // Reject invalid character
                }
            }
            return null
        }
    }
}
