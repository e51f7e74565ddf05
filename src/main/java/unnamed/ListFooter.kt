/*
 * A single shared footer. Its content lambda draws one SpaceGap, and the private constructor makes
 * instance the only object.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The last entry of every dynamic list: a gap that keeps the last row clear of the bottom edge.
 */
class ListFooter private constructor() {

    fun content(): @Composable LazyItemScope.() -> Unit = { SpaceGap() }

    companion object {
        val instance = ListFooter()
    }
}
