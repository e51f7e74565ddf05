/*
 * Holds a color state, an action callback that takes any value, and a list of navigation items.
 */
package unnamed

import androidx.compose.runtime.State

data class BottomNavigationUIModel(
    val primaryColor: State<*>,
    val uiAction: (Any?) -> Unit,
    val navItems: List<*>
)
