/*
 * Draws one square gradient swatch, clipped to small rounded corners, on a clickable card with the
 * theme's secondary color; a tap sends that background through GradientClickAction.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

class GradientItemContent(
    private val gradients: List<*>,
    private val viewState: DashboardState
) {
    @Composable fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so an element that is not an AnimBackground fails here with a
        // ClassCastException.
        val gradient = gradients[index] as AnimBackground

        Box(
            modifier = ModifierUtils.clickableCard(
                ModifierUtils.gradientBackground(
                    modifier = Modifier
                        .size(Dimens.swatchSize())
                        .clip(RoundedCornerShape(Dimens.spacingSmall())),
                    gradientColors = gradient.colors.map {
                        // Colors keep their list order, and each one goes through toInt() before
                        // colorOf.
                        ModifierUtils.colorOf(color = it.toInt())
                    }
                ),
                backgroundColor = viewState.theme.secondaryColor.value,
                onClick = GradientClickAction(viewState, gradient)
            )
        )
    }
}
