package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Modifiers of the dashboard's swatches and cards.
 */
object ModifierUtils {

    /** A rounded card tinted [backgroundColor] that runs [onClick] on a tap. */
    fun clickableCard(modifier: Modifier, backgroundColor: Color, onClick: () -> Unit): Modifier =
        modifier.clip(RoundedCornerShape(Dimens.spacingSmall()))
            .background(backgroundColor.copy(alpha = 0.2f))
            .rippleClickable(onClick)

    /** A left-to-right gradient of [gradientColors] (one colour fills). */
    fun gradientBackground(modifier: Modifier, gradientColors: List<Color>): Modifier =
        if (gradientColors.size < 2) modifier.background(gradientColors.firstOrNull() ?: Color.Transparent)
        else modifier.background(Brush.horizontalGradient(gradientColors))

    /** An ARGB colour. */
    fun colorOf(color: Int): Color = Color(color)
}
