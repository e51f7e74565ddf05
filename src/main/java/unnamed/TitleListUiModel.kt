package unnamed

/**
 * A titled list for [TitleListComposable]; the title row shows an action button when
 * [onActionClick] is set.
 */
class TitleListUiModel(
    val title: String? = null,
    val items: List<Any?> = emptyList(),
    val onActionClick: (() -> Unit)? = null
)
