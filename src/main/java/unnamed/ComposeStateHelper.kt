package unnamed

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment

/**
 * The Compose states that the screens hand to their composables.
 */
object ComposeStateHelper {

    /** A state of [value] for [fragment]'s content. */
    fun stateOf(@Suppress("UNUSED_PARAMETER") fragment: Fragment, value: Boolean): State<Boolean> = mutableStateOf(value)
}
