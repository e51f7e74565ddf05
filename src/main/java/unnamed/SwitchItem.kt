package unnamed

/**
 * A switch row of the dynamic list, drawn by [ListSwitch].
 */
class SwitchItem(
    val labelRes: Int,
    val initialChecked: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    override var key: String = ""
) : KeyedModel()
