/*
 * Describes one dropdown row of a keyed list. labelRes is a string resource id, and the button
 * text comes from a StateFlow that the caller updates. Items keep their type T, so the callbacks
 * get the original object together with its index. The two colours are private and read through
 * functions.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.StateFlow

/**
 * A dropdown row of the dynamic list, drawn by [ListDropDown]: a label, a button that shows
 * [selectedFlow] and a menu of [items]. Picking an item calls [onItemClick], then [onSelected],
 * with its index. [backgroundColor] and [textColor] colour the menu's items (null: the theme's
 * background and the row's colour).
 */
class DropDownItem<T>(
    val labelRes: Int,
    val selectedFlow: StateFlow<String>,
    val items: List<T>,
    val onSelected: (Int, T) -> Unit,
    val onItemClick: ((Int, T) -> Unit)? = null,
    private val backgroundColor: Color? = null,
    private val textColor: Color? = null,
    override var key: String = ""
) : KeyedModel() {
    fun backgroundColor() = backgroundColor
    fun textColor() = textColor
}
