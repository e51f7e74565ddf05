package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.material3.ripple
import androidx.compose.ui.Modifier

/**
 * Applies [block] only when [condition] holds.
 */
fun Modifier.condition(condition: Boolean, block: Modifier.() -> Modifier): Modifier =
    if (condition) block() else this

/**
 * A click with the material ripple.
 */
fun Modifier.rippleClickable(onClick: () -> Unit): Modifier =
    clickable(null, ripple(), onClick = onClick)
