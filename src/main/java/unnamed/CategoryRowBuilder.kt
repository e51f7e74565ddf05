/*
 * Fills a lazy list with a leading spacer, one category card per entry of the theme configuration,
 * and a trailing spacer.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope

class CategoryRowBuilder(
    private val cardsState: DashboardState.CardsState,
    private val theme: ThemeUiModel
) : (LazyListScope) -> Unit {
    override fun invoke(builder: LazyListScope) {
        val listPadding = ItemSpacers

        builder.item(content = listPadding.leadingItem())

        val categories = cardsState.simpleThemeConfig

        // Items are keyed by position, and NullItemKey gives every card the same null content
        // type.
        builder.items(
            count = categories.size,
            key = null,
            contentType = ItemKeyLookup(NullItemKey, categories),
            itemContent = { index -> CategoryItemContent(
                categories = categories,
                cardsState = cardsState,
                theme = theme
            ).invoke(this, index) }
        )

        builder.item(content = listPadding.trailingItem())
    }
}
