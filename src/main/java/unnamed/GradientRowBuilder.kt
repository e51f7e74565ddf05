/*
 * Fills a lazy list with one gradient swatch per entry of the dashboard's cards apps list, with no
 * spacer items.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope

class GradientRowBuilder(
    private val viewState: DashboardState
) : (LazyListScope) -> Unit {
    override fun invoke(builder: LazyListScope) {
        val gradients = viewState.cards.apps

        // No key is given, and NoGradientKey gives every swatch a null content type.
        builder.items(
            count = gradients.size,
            key = null,
            contentType = GradientKeyLookup(NoGradientKey, gradients),
            itemContent = { index -> GradientItemContent(
                gradients = gradients,
                viewState = viewState
            ).invoke(this, index) }
        )
    }
}
