/*
 * Compose building blocks for titled sections. C_Title wraps ConditionalText with vertical padding
 * and takes its default size from the app's text-size setting. Header builds a full-width row
 * around C_Title and reads its colours from ThemeUiModel state values during composition, so a
 * change in those states recomposes the row. Header chooses its trailing element from iconRes,
 * switchState and onActionClick, and makes the row clickable only when onClick is given. It holds
 * no state of its own, so callers own any switch value.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

// Title text with a small vertical padding around it.
@Composable
fun C_Title(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ColorDefaults.textColor(),
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    fontFamily: FontFamily = FontFamily.Default,
    fontSize: TextUnit = pickTextSizeByIndex(AppTheme.settings().textSizeIndex),
    fontWeight: FontWeight = FontWeight.SemiBold,
    textAlign: TextAlign = TextAlign.Left,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
) {
    // The vertical padding is appended after the caller's modifier chain.
    ConditionalText(
        modifier = modifier.padding(vertical = Dimens.textPadding()),
        text = text,
        color = color,
        style = style,
        fontFamily = fontFamily,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        singleLine = singleLine,
        maxLines = maxLines
    )
}

// Heading row: title, optional arrow button, then one of icon, switch or action button at the end.
@Composable
fun Header(
    theme: ThemeUiModel,
    titleRes: Int,
    iconRes: Int? = null,
    buttonTextRes: Int = RequestCodes.actionLabel,
    showBackButton: Boolean = true,
    switchState: State<Boolean>? = null,
    onSwitchChange: ((Boolean) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onActionClick: (() -> Unit)? = null,
) {
    // Both branches build the same padded, full-width chain. Only a header with onClick gets
    // rippleClickable, added last.
    val clickAbleModifier = if (onClick != null) Modifier
        .padding(vertical = Dimens.rowPadding())
        .padding(start = Dimens.edgePadding())
        .fillMaxWidth()
        .rippleClickable(onClick = onClick) else Modifier
        .padding(vertical = Dimens.rowPadding())
        .padding(start = Dimens.edgePadding())
        .fillMaxWidth()

    // The row's start inset is edgePadding, and the icon, switch and bordered button each end with
    // the same edgePadding, so both edges match. The title passes resolveTextSize(TextSize.Large),
    // which replaces C_Title's setting-based default. The title has no weight and is measured
    // before the arrow and the gap, so a long title can take the width and leave no room for the
    // arrow or the trailing element.
    Row(
        modifier = clickAbleModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A rainbow-text theme forces the title to a single line.
        C_Title(
            text = stringResource(titleRes),
            color = theme.primaryColor.value,
            fontSize = resolveTextSize(TextSize.Large),
            singleLine = theme.isRainbowText.value
        )
        // The arrow button calls onActionClick first, then onClick, and otherwise does nothing.
        // With the default showBackButton it is shown even when neither handler is set.
        if (showBackButton)
            // The icon's content description reuses the title text, so the arrow is announced with
            // the title's words. When only onClick is set, both the ripple row and this arrow call
            // onClick, so a tap on either one does the same thing.
            IconButton(
                onClick = onActionClick ?: onClick ?: {},
                content = {
                    Icon(
                        Icons.Default.ArrowRight,
                        contentDescription = stringResource(titleRes),
                        tint = theme.primaryColor.value
                    )
                }
            )
        // The weighted gap takes the leftover width, pushing the trailing element to the end edge.
        SpaceGap(Modifier.weight(1f))
        // Only one trailing element is shown. An icon wins over a switch, and a switch wins over
        // the action button. With none of them set, the row ends after the gap.
        if (iconRes != null) Icon(
            ImageVector.vectorResource(iconRes), contentDescription = stringResource(titleRes),
            modifier = Modifier.padding(end = Dimens.edgePadding()).size(Dimens.iconSize()),
            tint = theme.primaryColor.value
        )
        else if (switchState != null) {
            // The switch only shows switchState. The caller must update that state in
            // onSwitchChange. A null onSwitchChange leaves the switch non-interactive.
            Switch(
                checked = switchState.value,
                onCheckedChange = onSwitchChange,
                modifier = Modifier.padding(end = Dimens.edgePadding()),
                colors = SwitchDefaults.colors(
                    checkedTrackColor = AppColors.accentColor().copy(alpha = 0.9f),
                    uncheckedTrackColor = Color.LightGray.copy(alpha = 0.7f)
                )
            )
        } else if (onActionClick != null) TextButton(onClick = onActionClick) {
            // The border comes before the padding, so it surrounds the padded area and the label
            // sits inset within it.
            StyledText(
                modifier = Modifier
                    .border(
                        Dimens.borderWidth(), Color.Gray.copy(alpha = 0.5f),
                        RoundedCornerShape(Dimens.rowPadding())
                    )
                    .padding(horizontal = Dimens.edgePadding(), vertical = Dimens.textPadding()),
                text = stringResource(buttonTextRes),
                color = theme.primaryColor.value
            )
        }
    }
}
