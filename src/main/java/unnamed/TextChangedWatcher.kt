/*
 * Adapts a String callback to TextWatcher. It passes the whole current text on every change and
 * leaves the before and after hooks empty.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher

class TextChangedWatcher(private val callback: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        callback(s.toString())
    }
    override fun afterTextChanged(s: Editable) {}
}
