/*
 * Renders one clickable button whose look is set by a ButtonStyle value, passing the same click
 * handler, label and text options to a Material3 Button, OutlinedButton or TextButton. Each style
 * reads only some of the colour parameters, so a colour passed for one style has no effect on the
 * others. Only the text style places the optional start and end icons, laying them out in a row
 * with the label. The other styles ignore the icon arguments.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Draws a button in the given style. The text style can show an optional icon
// before and/or after the label.
@Composable
fun button(modifier: Modifier = Modifier, onClick: () -> Unit, btnText: String, style: ButtonStyle = ButtonStyle.Normal, textColor: Color = Color.White, backgroundColor: Color = Color.Transparent, colors: ButtonColors = ButtonDefaults.buttonColors(containerColor = AppColors.accentColor().copy(alpha = .5f),), textModifier: Modifier = Modifier, singleLine: Boolean = false, iconModifier: Modifier = Modifier, startIcon: Int? = null, endIcon: Int? = null,) {
    // The caller's modifier goes unchanged to whichever button is drawn.
    val finalModifier = modifier
    when (style) {
        ButtonStyle.Normal -> {
            // Filled style: the container colour comes from colors, which defaults to the accent
            // colour at half alpha. backgroundColor is not used here.
            Button(onClick = onClick, modifier = finalModifier, colors = colors,) { ConditionalText(modifier = textModifier, text = btnText, color = textColor, singleLine = singleLine) }
        }

        ButtonStyle.Outlined -> {
            // backgroundColor is the outlined button's content colour, not a fill. When disabled
            // it drops to half alpha, so opaque white becomes white at alpha 0.5.
            val btnColor = ButtonDefaults.outlinedButtonColors(contentColor = backgroundColor, disabledContentColor = backgroundColor.copy(alpha = .5f),)
            // The border takes the same backgroundColor, so the outline and the content colour
            // always match.
            OutlinedButton(onClick = onClick, modifier = finalModifier, colors = btnColor, border = BorderStroke(Dimens.borderWidth(), color = backgroundColor),) {
                // The label still gets textColor explicitly, so it can differ from the border
                // colour.
                ConditionalText(modifier = textModifier, text = btnText, color = textColor, singleLine = singleLine,)
            }
        }

        ButtonStyle.Text -> {
            TextButton(onClick = onClick, modifier = finalModifier,) {
                // There are four cases, depending on which icon ids are non-null. textColor tints
                // both icons and the label so they match.
                if (startIcon != null && endIcon != null) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,) {
                        DrawableImage(modifier = iconModifier, drawableRes = startIcon, color = textColor,)
                        // With icons on both sides the label gets vertical padding only, so no
                        // horizontal gap is added next to either icon.
                        ConditionalText(modifier = textModifier.padding(vertical = Dimens.smallSpacing()), text = btnText, color = textColor, singleLine = singleLine,)
                        DrawableImage(modifier = iconModifier, drawableRes = endIcon, color = textColor,)
                    }
                } else if (startIcon != null) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,) {
                        DrawableImage(modifier = iconModifier, drawableRes = startIcon, color = textColor,)
                        // The padding is chained after textModifier and adds a small gap on the
                        // side facing the icon.
                        ConditionalText(modifier = textModifier.padding(start = Dimens.smallSpacing()), text = btnText, color = textColor, singleLine = singleLine,)
                    }
                } else if (endIcon != null) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,) {
                        // This mirrors the start-icon case, with the gap on the end side before
                        // the trailing icon.
                        ConditionalText(modifier = textModifier.padding(end = Dimens.smallSpacing()), text = btnText, color = textColor, singleLine = singleLine,)
                        DrawableImage(modifier = iconModifier, drawableRes = endIcon, color = textColor,)
                    }
                } else {
                    // With no icons, the label goes straight into the button without a Row.
                    ConditionalText(modifier = textModifier, text = btnText, color = textColor, singleLine = singleLine,)
                }
            }
        }

        else -> {}
    }
}
