package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.material3.ripple
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Clicks with an unbounded ripple of radius [haptic] (the size of the clicked icon).
 */
object ClickModifiers {

    /** Click and long click. */
    @OptIn(ExperimentalFoundationApi::class)
    fun d(modifier: Modifier, haptic: Dp, onLongClick: () -> Unit, onClick: () -> Unit): Modifier =
        modifier.combinedClickable(
            interactionSource = null,
            indication = ripple(bounded = false, radius = haptic),
            onLongClick = onLongClick,
            onClick = onClick
        )

    /** Click only. */
    fun f(modifier: Modifier, haptic: Dp, onClick: () -> Unit): Modifier =
        modifier.clickable(null, ripple(bounded = false, radius = haptic), onClick = onClick)
}
