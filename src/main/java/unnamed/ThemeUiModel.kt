/*
 * Bundles Compose State values for the theme colors and the rainbow-text flag; the window size
 * class and card color are optional and default to null.
 */
package unnamed

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

data class ThemeUiModel(val primaryColor: State<Color>, val secondaryColor: State<Color>,
                        val isRainbowText: State<Boolean>, val windowSizeClass: WindowSizeClass? = null,
                        val cardItemColor: State<Color>? = null)
