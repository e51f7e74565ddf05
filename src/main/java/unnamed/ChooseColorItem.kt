/*
 * Holds the state of one colour-picker row and exposes it through accessor methods.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * A colour-pick row of the dynamic list, drawn by [C_ListChooseColor]: an optional title and a
 * button tinted with the selected colour (ARGB) that opens the picker.
 */
class ChooseColorItem(
    private val selectedColor: StateFlow<Int>,
    private val titleRes: Int? = null,
    private val onClick: (() -> Unit)? = null,
    override var key: String = ""
) : KeyedModel() {
    /**
     * Returns the flow itself, so the row recomposes whenever a new colour is emitted.
     */
    fun selectedColor() = selectedColor
    fun titleRes() = titleRes
    fun onClick() = onClick
}
