/*
 * Draws the themes row in a lazy list item by building one CategoryItemContent and calling it once
 * for each index.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The themes card's row: every theme with its art and name, the chosen one marked; a tap chooses
 * it (through the cards' own handler).
 */
class ThemeItem(private val cards: DashboardState.CardsState, private val theme: ThemeUiModel) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        val content = CategoryItemContent(cards.simpleThemeConfig, cards, theme)
        // The indices of simpleThemeConfig decide how many entries are drawn, and an empty config
        // draws an empty row.
        dashboardRow { cards.simpleThemeConfig.indices.forEach { content.invoke(scope, it) } }
    }
}
