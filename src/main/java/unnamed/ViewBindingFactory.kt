package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFactory(val callback: ((Any) -> Unit)? = null) {

    // Default binding whose root is an empty view
    open fun createView(parent: ViewGroup): ViewBinding {
        // Each getRoot() call creates a new View, so the root is not stable.
        return ViewBinding {
            View(parent.context)
        }
    }
}
