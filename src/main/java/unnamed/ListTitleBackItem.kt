package unnamed

/**
 * A top bar of the dynamic list, drawn by [C_List_Title_Back]: the title, a first icon at the start
 * and two more at the end. An icon shows when both its drawable and its click are set.
 */
class ListTitleBackItem(
    val titleRes: Int,
    val firstIcon: Int? = null,
    val firstClick: (() -> Unit)? = null,
    val secondIcon: Int? = null,
    val secondClick: (() -> Unit)? = null,
    val thirdIcon: Int? = null,
    val thirdClick: (() -> Unit)? = null,
    override var key: String = ""
) : KeyedModel()
