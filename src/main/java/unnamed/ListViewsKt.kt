package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * height sizes only the switch, not the whole row.
 */
@Composable
fun SwitchRow(
    modifier: Modifier = Modifier,
    title: String,
    color: Color = Color.Black,
    checkedState: State<Boolean>,
    height: Dp = 10.dp,
    switchModifier: Modifier = Modifier,
    highlighted: Boolean = false,
    onCheckedChange: (Boolean) -> Unit
): Unit {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the switch leaves, which pins the switch to the
        // right end. highlighted is passed on as the title's singleLine flag.
        C_Title(
            text = title,
            color = color,
            modifier = Modifier.weight(1f),
            singleLine = highlighted
        )
        // Switch never changes checkedState itself. The caller must update it in onCheckedChange,
        // or the toggle snaps back. Reading value here recomposes the row whenever the state
        // changes.
        Switch(
            checked = checkedState.value,
            onCheckedChange = onCheckedChange,
            modifier = switchModifier.height(height),
            colors = switchColorsFromTheme()
        )
    }
}

@Composable
private fun switchColorsFromTheme(): SwitchColors {
    // Only the track colors are overridden. The thumb and all other parts keep their
    // SwitchDefaults colors.
    return SwitchDefaults.colors(
        checkedTrackColor = AppColors.accentColor().copy(alpha = 0.9f),
        uncheckedTrackColor = Color.LightGray.copy(alpha = 0.7f),
    )
}

/**
 * The default fontSize is read from AppTheme settings on every call, so text follows the chosen
 * size index unless a size is passed. Explicit fontSize, weight and family take precedence over
 * the same fields in style.
 */
@Composable
fun StyledText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ColorDefaults.textColor(),
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    family: FontFamily? = FontFamily.Default,
    fontSize: TextUnit = pickTextSizeByIndex(AppTheme.settings().textSizeIndex),
    weight: FontWeight? = FontWeight.Normal,
    align: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        fontFamily = family,
        textAlign = align,
        maxLines = maxLines,
        overflow = overflow,
        style = style
    )
}

/**
 * textAlign defaults to Left here, unlike the null default of align in StyledText.
 */
@Composable
fun ConditionalText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ColorDefaults.textColor(),
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    fontFamily: FontFamily = FontFamily.Default,
    fontSize: TextUnit = pickTextSizeByIndex(AppTheme.settings().textSizeIndex),
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Left,
    singleLine: Boolean,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    // The rainbow variant ignores color and style.
    if (singleLine) {
        rainbowText(
            text = text,
            modifier = modifier,
            fontFamily = fontFamily,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            maxLines = maxLines,
            overflow = overflow
        )
    } else
        StyledText(
            text = text,
            color = color,
            style = style,
            modifier = modifier,
            family = fontFamily,
            fontSize = fontSize,
            weight = fontWeight,
            align = textAlign,
            maxLines = maxLines,
            overflow = overflow
        )
}
