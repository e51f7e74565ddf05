/*
 * Carries the data of a slider row: its title resource, the live value and its range, the change
 * callback, the step count and an optional description, each read through an accessor.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * A slider row of the dynamic list, drawn by [SliderRow]. The optional description follows the
 * slider: a fixed string, a live one, or both.
 */
class SliderItem(
    private val titleRes: Int,
    private val value: StateFlow<Float>,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val onValueChanged: (Float) -> Unit,
    private val steps: Int = 0,
    private val descriptionRes: Int? = null,
    private val description: StateFlow<String>? = null,
    override var key: String = ""
) : KeyedModel() {
    fun titleRes() = titleRes
    fun valueFlow() = value
    fun valueRange() = valueRange
    fun onValueChanged() = onValueChanged
    fun steps() = steps
    /**
     * Null when the row has no fixed description; descriptionFlow is null when it has no live one.
     */
    fun descriptionRes() = descriptionRes
    fun descriptionFlow() = description
}
