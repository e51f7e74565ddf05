/*
 * Draws every entry of state.cards.apps in one dashboard row, reusing one GradientItemContent and
 * calling it with each index.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The modes card's row of animated backgrounds, each a swatch of its colours; a tap chooses it.
 */
class ModeItemHolder(private val state: DashboardState) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        val content = GradientItemContent(state.cards.apps, state)
        dashboardRow { state.cards.apps.indices.forEach { content.invoke(scope, it) } }
    }
}
