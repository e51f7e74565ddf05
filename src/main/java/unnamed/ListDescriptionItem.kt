/*
 * Holds a string resource id for one description row and returns it through textRes().
 */
package unnamed

/**
 * A description row of the dynamic list, drawn by [C_ListDescription].
 */
class ListDescriptionItem(
    private val textRes: Int,
    override var key: String = ""
) : KeyedModel() {
    fun textRes() = textRes
}
