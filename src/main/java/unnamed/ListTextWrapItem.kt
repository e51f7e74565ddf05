package unnamed

/**
 * A text row of the dynamic list, drawn by [C_ListTextWrap]; clickable when [onClick] is set.
 */
class ListTextWrapItem(
    val textRes: Int,
    val textSize: TextSize = TextSize.Normal,
    val isBold: Boolean = false,
    val textAlign: TextAlignOption = TextAlignOption.START,
    val isLarge: Boolean = false,
    val onClick: (() -> Unit)? = null,
    override var key: String = ""
) : KeyedModel()
