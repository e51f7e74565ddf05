package unnamed

import androidx.compose.runtime.Composable

/**
 * One page of the intro.
 */
class IntroScreenData(val content: @Composable () -> Unit)
