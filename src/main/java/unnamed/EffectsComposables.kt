/*
 * Composable lambda that logs each composition, then shows EffectsScreen.
 */
package unnamed

import androidx.compose.runtime.Composable

val EffectsComposables: @Composable () -> Unit = {
    AppLog.log("=== Composing ===")
    EffectsScreen()
}
