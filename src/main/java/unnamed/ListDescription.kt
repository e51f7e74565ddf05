/*
 * Pairs a description with an inflater and inflates its ListDescriptionBinding row for a parent
 * without attaching it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

data class ListDescription(
    var desc: String,
    val layoutInflater: LayoutInflater,
) : ViewBindingFactory() {
    override fun createView(parent: ViewGroup): ViewBinding {
        return ListDescriptionBinding.inflate(layoutInflater, parent, false)
    }
}
