package unnamed

/**
 * A title row of the dynamic list, drawn by [C_ListTitle].
 */
class ListTitleItem(
    val textRes: Int,
    val textSize: TextSize = TextSize.Large,
    override var key: String = ""
) : KeyedModel()
