/*
 * Wraps the app's text composables with fixed styling for the dashboard.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

/**
 * The dashboard's texts.
 */
object AppText {

    /** A card's title. */
    @Composable
    fun Title(modifier: Modifier, text: String, color: Color) {
        C_Title(modifier = modifier, text = text, color = color)
    }

    /** An item's centred label; white on a dark theme. */
    @Composable
    fun Label(text: String, color: Color, fontSize: TextUnit, darkTheme: Boolean) {
        // A dark theme replaces the color argument with white, and the label is centred and kept
        // to one line.
        StyledText(text = text, color = if (darkTheme) Color.White else color, fontSize = fontSize, align = TextAlign.Center, maxLines = 1)
    }
}
