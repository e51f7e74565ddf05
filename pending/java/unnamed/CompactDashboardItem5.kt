package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CompactDashboardItem5(private val c: DashboardState) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    fun renderItem(item: LazyItemScope) = with(item) {
        showSideMenuTitle(Modifier, c.d(), c.e().b().value)
    }
    @Composable
    override fun invoke(item: LazyItemScope) = renderItem(item)
}
